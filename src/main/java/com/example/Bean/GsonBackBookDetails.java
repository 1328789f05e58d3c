/*
 * Serializable response holder that pairs a result string and note with one book's details and a
 * list of TalkBean entries. Each field stays null until set. Accessors keep and return references
 * unchanged.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class GsonBackBookDetails implements Serializable {

	private static final long serialVersionUID = 5701455285095926594L;

	private String result;

	private String resultNote;

	private RecommendBookBean bookInfo;

	private List<TalkBean> bookTalkList;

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

	public RecommendBookBean getBookInfo() {
		return bookInfo;
	}

	public void setBookInfo(RecommendBookBean bookInfo) {
		this.bookInfo = bookInfo;
	}

	public List<TalkBean> getBookTalkList() {
		return bookTalkList;
	}

	public void setBookTalkList(List<TalkBean> bookTalkList) {
		this.bookTalkList = bookTalkList;
	}

	@Override
	public String toString() {
		// bookInfo is a RecommendBookBean, which does not override toString, so it prints in
		// Object's default class-and-hash form.
		return "GsonBackBookDetails [result=" + result + ", resultNote="
				+ resultNote + ", bookInfo=" + bookInfo + ", bookTalkList="
				+ bookTalkList + "]";
	}

}
