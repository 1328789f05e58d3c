package com.example.Autologin;

/**
 * The Authlogin payload: a third-party account. userhead is the avatar URL.
 */
public class AutoLogin {
	private String userName;
	private String passWord;
	private String userhead;
	private String nickName;

	public AutoLogin(String username, String pwd, String userhead, String nickname) {
		this.userName = username;
		this.passWord = pwd;
		this.userhead = userhead;
		this.nickName = nickname;
	}
}
