package com.example.Bean;

import java.util.List;

/**
 * Reply to searchBook2 and searchData2 (and getAnswer in OneActivity): the books found.
 */
public class GsonSearchBookResult {
	private String result;
	private String resultNote;
	private List<TuijianBooksBean> recommendBook;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public List<TuijianBooksBean> getRecommendBook() {
		return recommendBook;
	}
}
