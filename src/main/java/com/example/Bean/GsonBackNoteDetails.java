/*
 * Serializable response holder for one post's details: a result string and note, the post as a
 * NoteBean and its comments as a NoteCommentBean list.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class GsonBackNoteDetails implements Serializable {

	private static final long serialVersionUID = 6961593377630925226L;
	
	private String result;
	
	private String resultNote;
	
	private NoteBean tzInfo;
	
	/**
	 * Each comment can carry its own talkedList of replies, so this list can be the root of a
	 * nested tree. It is null until set.
	 */
	private List<NoteCommentBean> talkList;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public void setResultNote(String resultNote) {
		this.resultNote = resultNote;
	}

	public NoteBean getTzInfo() {
		return tzInfo;
	}

	public void setTzInfo(NoteBean tzInfo) {
		this.tzInfo = tzInfo;
	}

	public List<NoteCommentBean> getTalkList() {
		return talkList;
	}

	public void setTalkList(List<NoteCommentBean> talkList) {
		this.talkList = talkList;
	}

	@Override
	public String toString() {
		return "GsonBackNoteDetails [result=" + result + ", resultNote="
				+ resultNote + ", tzInfo=" + tzInfo + ", talkList=" + talkList
				+ "]";
	}
	
	
}
