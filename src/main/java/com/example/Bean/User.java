package com.example.Bean;

/**
 * A new account as sent in register. The major is sent as doMain; token is the push registration id.
 */
public class User {
	private String userName;
	private String passWord;
	private String school;
	private String doMain;
	private String grade;
	private String token;

	public User(String username, String pass, String school, String major, String grade) {
		this.userName = username;
		this.passWord = pass;
		this.school = school;
		this.doMain = major;
		this.grade = grade;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
