/*
 * Serializable record of one post, used by several response holders. It has fifteen string fields
 * for title, date, counts, images, ID, content, author and favourite state, plus two booleans for
 * the pinned and own-post flags. Accessors only store and return values.
 */
package com.example.Bean;

import java.io.Serializable;

public class NoteBean implements Serializable {

	/**
	 * A fixed version ID of 1. Changing it breaks deserialization of previously stored instances.
	 */
	private static final long serialVersionUID = 1L;

	private String tzTitle;
	
	private String tzDate;
	
	/**
	 * Counts and money amounts here are all strings, so arithmetic requires parsing first.
	 */
	private String tzReplyNum;
	
	private String tzImageUrl;
	
	private String tzID;
	
	private String tzMoneyNum;
	
	private String rewardNum;
	
	private String tzSubtitle;
	
	private String tzUsername;
	
	private String tzOpenNum;
	
	private String tzImageIcon;

	private String tzContent;
	
	private String tzImage;
	
	/**
	 * Favourite state is text, while top and my are real booleans, so each needs a different kind
	 * of test.
	 */
	private String tzIsFavourite;
	
	/**
	 * Separate from tzID. The two hold independent values, and neither setter touches the other.
	 */
	private String tzuid;
	
	//是否置顶
	private boolean top;
	
	//是否是我发的帖子
	private boolean my;

	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	/**
	 * Returns false until setTop is called, because a boolean field starts false. An absent value
	 * therefore reads as not pinned.
	 */
	public boolean isTop() {
		return top;
	}

	/**
	 * Under bean naming the accessor pair isTop and setTop exposes a property called top, which
	 * matches the field name.
	 */
	public void setTop(boolean isTop) {
		this.top = isTop;
	}

	/**
	 * Like isTop, returns false when no value was ever set.
	 */
	public boolean isMy() {
		return my;
	}

	public void setMy(boolean isMy) {
		this.my = isMy;
	}

	public String getTzuid() {
		return tzuid;
	}

	public void setTzuid(String tzuid) {
		this.tzuid = tzuid;
	}

	public String getTzTitle() {
		return tzTitle;
	}

	public void setTzTitle(String tzTitle) {
		this.tzTitle = tzTitle;
	}

	public String getTzDate() {
		return tzDate;
	}

	public void setTzDate(String tzDate) {
		this.tzDate = tzDate;
	}

	public String getTzReplyNum() {
		return tzReplyNum;
	}

	public void setTzReplyNum(String tzReplyNum) {
		this.tzReplyNum = tzReplyNum;
	}

	public String getTzImageUrl() {
		return tzImageUrl;
	}

	public void setTzImageUrl(String tzImageUrl) {
		this.tzImageUrl = tzImageUrl;
	}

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

	public String getTzOpenNum() {
		return tzOpenNum;
	}

	public void setTzOpenNum(String tzOpenNum) {
		this.tzOpenNum = tzOpenNum;
	}

	public String getTzImageIcon() {
		return tzImageIcon;
	}

	public void setTzImageIcon(String tzImageIcon) {
		this.tzImageIcon = tzImageIcon;
	}

	public String getTzContent() {
		return tzContent;
	}

	public void setTzContent(String tzContent) {
		this.tzContent = tzContent;
	}

	public String getTzImage() {
		return tzImage;
	}

	public void setTzImage(String tzImage) {
		this.tzImage = tzImage;
	}

	public String getTzIsFavourite() {
		return tzIsFavourite;
	}

	public void setTzIsFavourite(String tzIsFavourite) {
		this.tzIsFavourite = tzIsFavourite;
	}

	public String getTzMoneyNum() {
		return tzMoneyNum;
	}

	public void setTzMoneyNum(String tzMoneyNum) {
		this.tzMoneyNum = tzMoneyNum;
	}

	public String getTzSubtitle() {
		return tzSubtitle;
	}

	public void setTzSubtitle(String tzSubtitle) {
		this.tzSubtitle = tzSubtitle;
	}

	@Override
	public String toString() {
		// Prints every field, including both booleans.
		return "NoteBean [tzTitle=" + tzTitle + ", tzDate=" + tzDate
				+ ", tzReplyNum=" + tzReplyNum + ", tzImageUrl=" + tzImageUrl
				+ ", tzID=" + tzID + ", tzMoneyNum=" + tzMoneyNum
				+ ", rewardNum=" + rewardNum + ", tzSubtitle=" + tzSubtitle
				+ ", tzUsername=" + tzUsername + ", tzOpenNum=" + tzOpenNum
				+ ", tzImageIcon=" + tzImageIcon + ", tzContent=" + tzContent
				+ ", tzImage=" + tzImage + ", tzIsFavourite=" + tzIsFavourite
				+ ", tzuid=" + tzuid + ", top=" + top + ", my=" + my + "]";
	}

}
