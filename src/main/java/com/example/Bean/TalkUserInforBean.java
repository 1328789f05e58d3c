/*
 * Carries one person's profile as plain strings, each written and read through a matching setter
 * and getter with no checks, so any field may be null until set.
 */
package com.example.Bean;

/**
 * A poster's or replier's profile in a post (tzUserInfor, talkUserInfor), filled by hand. score
 * is the coin count as text.
 */
public class TalkUserInforBean {
	private String talkUsername;
	private String nickName;
	private String school;
	private String doMain;
	private String grade;
	/**
	 * Held as text, so a caller needing a number must parse it and handle a null or non-numeric
	 * value.
	 */
	private String score;
	/**
	 * Stored as given; nothing here checks the text or loads it.
	 */
	private String userIcon;

	public String getTalkUsername() {
		return talkUsername;
	}

	public void setTalkUsername(String talkUsername) {
		this.talkUsername = talkUsername;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDoMain() {
		return doMain;
	}

	public void setDoMain(String doMain) {
		this.doMain = doMain;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
