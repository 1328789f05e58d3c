package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for register; params is the new User.
 */
public class UserLogin {
	private String cmd;
	private User params;

	public UserLogin(String cmd, User params) {
		this.cmd = cmd;
		this.params = params;
	}
}
