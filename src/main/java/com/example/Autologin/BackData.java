package com.example.Autologin;

/**
 * Reply to Authlogin: the user's profile, flat beside result. score is the coin count as text.
 */
public class BackData {
	private String result;
	private String resultNote;
	private String userIcon;
	private String userName;
	private String nikeName;
	private String grade;
	private String doMain;
	private String school;
	private String score;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserName() {
		return userName;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getGrade() {
		return grade;
	}

	public String getDoMain() {
		return doMain;
	}

	public String getSchool() {
		return school;
	}

	public String getScore() {
		return score;
	}
}
