/*
 * Serializable record of one comment: eight string fields for content, date, reply count, images,
 * author, ID and user ID, and three boolean flags. talkedList holds replies of the same type, so
 * comments form a tree. Accessors store and return references without copying.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class NoteCommentBean implements Serializable {

	/**
	 * Fixed version ID. Changing it stops earlier serialized instances from loading.
	 */
	private static final long serialVersionUID = 1169174444225474502L;
	
	private String talkContent;
	
	private String talkDate;
	
	/**
	 * The reply count is a string, and it is independent of how many items talkedList holds.
	 */
	private String talkReplyNum;
	
	private String talkImageUrl;
	
	private String talkImageIcon;
	
	private String talkUsername;
	
	private String talkID;
	
	private String talkUid;
	
	/**
	 * All three booleans start false, so an unset flag reads as no.
	 */
	private boolean whetherOffer;

	/**
	 * The field is named isMy, but the accessors isMy and setMy expose a bean property called my.
	 * Mapping by field and mapping by accessor therefore see different names. isTop below has the
	 * same split.
	 */
	private boolean isMy;

	private boolean isTop;
	
	/**
	 * Null when there are no replies. Each reply can have its own talkedList, with no depth limit.
	 */
	private List<NoteCommentBean> talkedList;

	public String getTalkUid() {
		return talkUid;
	}

	public void setTalkUid(String talkUid) {
		this.talkUid = talkUid;
	}

	public boolean isWhetherOffer() {
		return whetherOffer;
	}

	public void setWhetherOffer(boolean whetherOffer) {
		this.whetherOffer = whetherOffer;
	}

	public boolean isMy() {
		return isMy;
	}

	public void setMy(boolean isMy) {
		this.isMy = isMy;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getTalkContent() {
		return talkContent;
	}

	/**
	 * Stores the text exactly as given. Null and empty strings pass through unchanged.
	 */
	public void setTalkContent(String talkContent) {
		
		this.talkContent = talkContent;
		
	}

	public String getTalkDate() {
		return talkDate;
	}

	public void setTalkDate(String talkDate) {
		this.talkDate = talkDate;
	}

	public String getTalkReplyNum() {
		return talkReplyNum;
	}

	public void setTalkReplyNum(String talkReplyNum) {
		this.talkReplyNum = talkReplyNum;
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

	public String getTalkID() {
		return talkID;
	}

	public void setTalkID(String talkID) {
		this.talkID = talkID;
	}

	public List<NoteCommentBean> getTalkedList() {
		return talkedList;
	}

	public void setTalkedList(List<NoteCommentBean> talkedList) {
		this.talkedList = talkedList;
	}

	@Override
	public String toString() {
		// Prints talkedList by calling each reply's toString, so the output recurses through the
		// whole reply tree.
		return "NoteCommentBean [talkContent=" + talkContent + ", talkDate="
				+ talkDate + ", talkReplyNum=" + talkReplyNum
				+ ", talkImageUrl=" + talkImageUrl + ", talkImageIcon="
				+ talkImageIcon + ", talkUsername=" + talkUsername
				+ ", talkID=" + talkID + ", talkUid=" + talkUid
				+ ", whetherOffer=" + whetherOffer + ", isMy=" + isMy
				+ ", isTop=" + isTop + ", talkedList=" + talkedList + "]";
	}
	
	
}
