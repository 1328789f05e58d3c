/*
 * Serializable response holder with a result string and note, a NoteBean list and two
 * RecommendBookBean lists. Every list stays null until set. Accessors keep the caller's
 * references.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class GsonBackMyFavourite implements Serializable {

	private static final long serialVersionUID = 4328996231420754481L;
	
	private String result;
	
	private String resultNote;
	
	private List<NoteBean> tzList;
	
	/**
	 * recommendData and answerData share the element type RecommendBookBean here, unlike the
	 * collect response, which types them differently.
	 */
	private List<RecommendBookBean> recommendData;
	
	private List<RecommendBookBean> answerData;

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

	public List<NoteBean> getTzList() {
		return tzList;
	}

	public void setTzList(List<NoteBean> tzList) {
		this.tzList = tzList;
	}

	public List<RecommendBookBean> getRecommendData() {
		return recommendData;
	}

	public void setRecommendData(List<RecommendBookBean> recommendData) {
		this.recommendData = recommendData;
	}

	public List<RecommendBookBean> getAnswerData() {
		return answerData;
	}

	public void setAnswerData(List<RecommendBookBean> answerData) {
		this.answerData = answerData;
	}

	@Override
	public String toString() {
		// Both book lists print their items in Object's default form, because RecommendBookBean
		// has no toString of its own.
		return "GsonBackMyFavourite [result=" + result + ", resultNote="
				+ resultNote + ", tzList=" + tzList + ", recommendData="
				+ recommendData + ", answerData=" + answerData + "]";
	}
	
	
	
}
