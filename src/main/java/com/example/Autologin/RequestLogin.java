package com.example.Autologin;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for Authlogin; params is the third-party account.
 */
public class RequestLogin {
	private String cmd;
	private AutoLogin params;

	public RequestLogin(String cmd, AutoLogin params) {
		this.cmd = cmd;
		this.params = params;
	}
}
