package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for uploadPhoto; params is the user and the Base64 icon.
 */
public class MyPhoto {
	private String cmd;
	private UserPhoto params;

	public MyPhoto(String cmd, UserPhoto params) {
		this.cmd = cmd;
		this.params = params;
	}
}
