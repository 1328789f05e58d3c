/*
 * Carries one post record as thirteen string fields, each with a getter and setter, and a toString
 * that prints every field; counts, rewards and state are stored as text, so callers must parse
 * them before doing arithmetic.
 */
package com.example.Bean;

import java.io.Serializable;

public class TieziBean implements Serializable {

	/**
	 * These fields have package access, so classes in com.example.Bean can read and write them
	 * directly without the setters.
	 */
	String id;
	String memberId;
	String sendReward;
	String state;
	String tzContent;
	/**
	 * Separate from id; each has its own getter and setter, and setting one leaves the other
	 * unchanged.
	 */
	String tzID;
	String tzDate;
	String tzImage;
	/**
	 * Held as a string like the reply count, so whoever converts it to a number has to handle ""
	 * or null.
	 */
	String tzOpenNum;
	String tzReplyNum;
	String tzImageUrl;
	String tzUsername;
	String tzTitle;
	public String getTzID() {
		return tzID;
	}
	public void setTzID(String tzID) {
		this.tzID = tzID;
	}
	public String getTzUsername() {
		return tzUsername;
	}
	public void setTzUsername(String tzUsername) {
		this.tzUsername = tzUsername;
	}
	public String getTzImageUrl() {
		return tzImageUrl;
	}
	public void setTzImageUrl(String tzImageUrl) {
		this.tzImageUrl = tzImageUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getSendReward() {
		return sendReward;
	}
	public void setSendReward(String sendReward) {
		this.sendReward = sendReward;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTzContent() {
		return tzContent;
	}
	public void setTzContent(String tzContent) {
		this.tzContent = tzContent;
	}
	public String getTzDate() {
		return tzDate;
	}
	public void setTzDate(String tzDate) {
		this.tzDate = tzDate;
	}
	public String getTzImage() {
		return tzImage;
	}
	public void setTzImage(String tzImage) {
		this.tzImage = tzImage;
	}
	public String getTzOpenNum() {
		return tzOpenNum;
	}
	public void setTzOpenNum(String tzOpenNum) {
		this.tzOpenNum = tzOpenNum;
	}
	public String getTzReplyNum() {
		return tzReplyNum;
	}
	public void setTzReplyNum(String tzReplyNum) {
		this.tzReplyNum = tzReplyNum;
	}
	public String getTzTitle() {
		return tzTitle;
	}
	public void setTzTitle(String tzTitle) {
		this.tzTitle = tzTitle;
	}
	@Override
	public String toString() {
		// Fields appear in declaration order, not getter order, and null fields print as the text
		// null.
		return "TieziBean [id=" + id + ", memberId=" + memberId
				+ ", sendReward=" + sendReward + ", state=" + state
				+ ", tzContent=" + tzContent + ", tzID=" + tzID + ", tzDate="
				+ tzDate + ", tzImage=" + tzImage + ", tzOpenNum=" + tzOpenNum
				+ ", tzReplyNum=" + tzReplyNum + ", tzImageUrl=" + tzImageUrl
				+ ", tzUsername=" + tzUsername + ", tzTitle=" + tzTitle + "]";
	}

}
