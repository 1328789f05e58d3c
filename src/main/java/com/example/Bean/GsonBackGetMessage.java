/*
 * Holds the fields of a system-message reply, read only through getters; with no setters or
 * constructors, each field stays null unless filled by reflection.
 */
package com.example.Bean;

import java.util.List;

/**
 * Reply to getInfoList: the system messages.
 */
public class GsonBackGetMessage {
	private String result;
	private String resultNote;
	private List<MessageBean> infoList;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	/**
	 * Returns the held list itself, so a caller's changes to it show in this object.
	 */
	public List<MessageBean> getInfoList() {
		return infoList;
	}

	/**
	 * One system message.
	 */
	public static class MessageBean {
		private String infoTitle;
		private String infoSubTitle;

		public String getInfoTitle() {
			return infoTitle;
		}

		public String getInfoSubTitle() {
			return infoSubTitle;
		}
	}
}
