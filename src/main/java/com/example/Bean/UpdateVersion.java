package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for checkVersion; params is the installed version.
 */
public class UpdateVersion {
	private String cmd;
	private Verions params;

	public UpdateVersion(String cmd, Verions params) {
		this.cmd = cmd;
		this.params = params;
	}
}
