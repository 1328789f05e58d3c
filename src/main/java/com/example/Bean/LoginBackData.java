package com.example.Bean;

/**
 * Reply to login, register and changePassword. userinfo is the logged-in user (login and
 * register).
 */
public class LoginBackData {
	private String result;
	private String resultNote;
	private UserInfo userinfo;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}
}
