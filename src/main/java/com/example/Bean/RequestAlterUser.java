package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for editUserInfo; params is the whole profile.
 */
public class RequestAlterUser {
	private String cmd;
	private UserInfo params;

	public RequestAlterUser(String cmd, UserInfo params) {
		this.cmd = cmd;
		this.params = params;
	}
}
