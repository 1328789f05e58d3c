/*
 * Serializable response holder for post data: a result string and note, a total page count as
 * text, and two NoteBean lists named tzList and tz_list. A static nested record, TieziNackBean,
 * describes a post entirely in string fields. All fields start null. Setters assign references
 * directly, and nothing links the two lists.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发帖返回数据
 *
 */
public class GsonTieZiBack implements Serializable {

	/**
	 * A fixed version ID of 1. Changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String result;

	private String resultNote;

	/**
	 * The page count is text, so arithmetic needs parsing, and parsing throws
	 * NumberFormatException on null or non-numeric input.
	 */
	private String totalPage;

	/**
	 * tzList and tz_list are independent fields of the same type. Setting one never fills the
	 * other, so a reader checking only one may find null.
	 */
	private List<NoteBean> tzList;

	private List<NoteBean> tz_list;

	public List<NoteBean> getTz_list() {
		return tz_list;
	}

	public void setTz_list(List<NoteBean> tz_list) {
		this.tz_list = tz_list;
	}

	public String getResultNote() {
		return resultNote;
	}

	public void setResultNote(String resultNote) {
		this.resultNote = resultNote;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<NoteBean> getTzList() {
		return tzList;
	}

	public void setTzList(List<NoteBean> tzList) {
		this.tzList = tzList;
	}

	/**
	 * Static, so it can be created without an outer instance. It describes a post with an id, a
	 * top flag, dates, counters, content, an image URL and an author.
	 */
	public static class TieziNackBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;

		/**
		 * A string here, unlike the boolean top in NoteBean. Testing it means comparing text.
		 */
		private String istop;

		private String lastReTime;

		private String memberId;

		private String sendReward;

		private String state;

		private String tzContent;

		private String tzDate;

		private String tzImageUrl;

		/**
		 * The view and reply counts are also strings and need parsing before any arithmetic.
		 */
		private String tzOpenNum;

		private String tzReplyNum;

		private String tzTitle;

		private String tzUsername;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getIstop() {
			return istop;
		}

		public void setIstop(String istop) {
			this.istop = istop;
		}

		public String getLastReTime() {
			return lastReTime;
		}

		public void setLastReTime(String lastReTime) {
			this.lastReTime = lastReTime;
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

		public String getTzImageUrl() {
			return tzImageUrl;
		}

		public void setTzImageUrl(String tzImageUrl) {
			this.tzImageUrl = tzImageUrl;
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

		public String getTzUsername() {
			return tzUsername;
		}

		public void setTzUsername(String tzUsername) {
			this.tzUsername = tzUsername;
		}

		@Override
		public String toString() {
			// Lists all thirteen fields, in the order they are declared.
			return "TieziNackBean [id=" + id + ", istop=" + istop
					+ ", lastReTime=" + lastReTime + ", memberId=" + memberId
					+ ", sendReward=" + sendReward + ", state=" + state
					+ ", tzContent=" + tzContent + ", tzDate=" + tzDate
					+ ", tzImageUrl=" + tzImageUrl + ", tzOpenNum=" + tzOpenNum
					+ ", tzReplyNum=" + tzReplyNum + ", tzTitle=" + tzTitle
					+ ", tzUsername=" + tzUsername + "]";
		}

	}

	@Override
	public String toString() {
		// Both lists appear, and each item prints through NoteBean.toString.
		return "GsonTieZiBack [result=" + result + ", resultNote="
				+ resultNote + ", totalPage=" + totalPage + ", tzList="
				+ tzList + ", tz_list=" + tz_list + "]";
	}

}
