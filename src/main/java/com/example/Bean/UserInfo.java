/*
 * Holds one user's profile in mutable fields. The empty constructor leaves every string null and
 * score 0. The five-argument constructor fills the text fields but leaves userIcon null and score
 * 0.
 */
package com.example.Bean;

/**
 * The logged-in user as login returns it, UserTools stores it and editUserInfo sends it. score is
 * the coin balance.
 */
public class UserInfo {
	private String userName;
	private String userIcon;
	private String nickName;
	private String school;
	private String grade;
	private String doMain;
	/**
	 * An int, unlike the text score in the other profile types, so it reads 0 rather than null
	 * when never set.
	 */
	private int score;

	/**
	 * Lets the object be built empty and then filled through the setters.
	 */
	public UserInfo() {
	}

	/**
	 * Argument order is user, school, nickname, grade, domain.
	 */
	public UserInfo(String userName, String school, String nickName, String grade, String doMain) {
		this.userName = userName;
		this.school = school;
		this.nickName = nickName;
		this.grade = grade;
		this.doMain = doMain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDoMain() {
		return doMain;
	}

	public void setDoMain(String doMain) {
		this.doMain = doMain;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	@Override
	public String toString() {
		// Joins every field into one string; a null field appears as the text "null".
		return "UserInfo [userName=" + userName + ", userIcon=" + userIcon
				+ ", nickName=" + nickName + ", school=" + school + ", grade="
				+ grade + ", doMain=" + doMain + ", score=" + score + "]";
	}
}
