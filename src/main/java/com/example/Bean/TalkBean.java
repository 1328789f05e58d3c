/*
 * Holds one comment entry as five plain strings, with a getter and setter for each field and a
 * toString that lists all five; nothing is validated or parsed, so the date stays whatever text
 * was set.
 */
package com.example.Bean;

import java.io.Serializable;

public class TalkBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String talkContent;
	/**
	 * Kept as text; BookCommentAdapter shows it unchanged as the comment time.
	 */
	private String talkDate;
	private String talkImageUrl;//图片url
	private String talkImageIcon;//头像url
	/**
	 * BookCommentAdapter shows this as the poster's nickname; it stays null until set.
	 */
	private String talkUsername;
	public String getTalkContent() {
		return talkContent;
	}
	public void setTalkContent(String talkContent) {
		this.talkContent = talkContent;
	}
	public String getTalkDate() {
		return talkDate;
	}
	public void setTalkDate(String talkDate) {
		this.talkDate = talkDate;
	}
	public String getTalkImageUrl() {
		return talkImageUrl;
	}
	public void setTalkImageUrl(String talkImageUrl) {
		this.talkImageUrl = talkImageUrl;
	}
	public String getTalkImageIcon() {
		return talkImageIcon;
	}
	public void setTalkImageIcon(String talkImageIcon) {
		this.talkImageIcon = talkImageIcon;
	}
	public String getTalkUsername() {
		return talkUsername;
	}
	public void setTalkUsername(String talkUsername) {
		this.talkUsername = talkUsername;
	}
	@Override
	public String toString() {
		return "TalkBean [talkContent=" + talkContent + ", talkDate="
				+ talkDate + ", talkImageUrl=" + talkImageUrl
				+ ", talkImageIcon=" + talkImageIcon + ", talkUsername="
				+ talkUsername + "]";
	}
}
