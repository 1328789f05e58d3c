/*
 * Serializable record of one reward entry: username, reward user name and reward count, all
 * strings, plus post and talk ID strings. The only constructor fills the three name and count
 * fields. tzID and talkID stay null until their setters run.
 */
package com.example.Bean;

import java.io.Serializable;

/**
 * 打赏的人
 * 
 */
public class DaShangBean implements Serializable {

	private String tzID;

	private String talkID;

	private String username;

	private String rewardUserName;

	/**
	 * A count kept as text, so numeric use needs parsing, and parsing throws NumberFormatException
	 * on null or non-digit input.
	 */
	private String rewardNum;

	public DaShangBean(String username, String rewardUserName, String rewardNum) {
		super();
		this.username = username;
		this.rewardUserName = rewardUserName;
		this.rewardNum = rewardNum;
	}

	public String getTzID() {
		return tzID;
	}

	public void setTzID(String tzID) {
		this.tzID = tzID;
	}

	public String getTalkID() {
		return talkID;
	}

	public void setTalkID(String talkID) {
		this.talkID = talkID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRewardUserName() {
		return rewardUserName;
	}

	public void setRewardUserName(String rewardUserName) {
		this.rewardUserName = rewardUserName;
	}

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	@Override
	public String toString() {
		// Prints only the three constructor fields and leaves out tzID and talkID.
		return "DaShangBean [username=" + username + ", rewardUserName="
				+ rewardUserName + ", rewardNum=" + rewardNum + "]";
	}

}
