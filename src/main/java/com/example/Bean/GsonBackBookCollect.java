/*
 * Serializable response holder made of a result string, a result note and three lists. answerData
 * holds RecommendBookBean items, recommendData holds TuijianBooksBean items and tzList holds
 * TieziBean items. Any list that is never set stays null, so readers must test for null before
 * iterating.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class GsonBackBookCollect implements Serializable {

	private static final long serialVersionUID = 1754921710865669512L;
	
	private String result;
	
	private String resultNote;
	
	/**
	 * Its element type is not the same as recommendData's, despite the similar role.
	 */
	private List<RecommendBookBean> answerData;
	
	private List<TuijianBooksBean> recommendData;
	
	private List<TieziBean> tzList;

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

	public List<TieziBean> getTzList() {
		return tzList;
	}

	public void setTzList(List<TieziBean> tzList) {
		this.tzList = tzList;
	}

	public List<TuijianBooksBean> getRecommendData() {
		return recommendData;
	}

	public void setRecommendData(List<TuijianBooksBean> recommendData) {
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
		// RecommendBookBean does not override toString, so answerData items print in Object's
		// default form.
		return "GsonBackBookCollect [result=" + result + ", resultNote="
				+ resultNote + ", answerData=" + answerData
				+ ", recommendData=" + recommendData + ", tzList=" + tzList
				+ "]";
	}
	
	
	
}
