package com.example.Bean;

/**
 * The checkVersion payload: the installed versionCode as text.
 */
public class Verions {
	private String versionCode;

	public Verions(String versionCode) {
		this.versionCode = versionCode;
	}
}
