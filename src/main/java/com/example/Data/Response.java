package com.example.Data;

import com.example.Bean.TuijianBooksBean;

import java.util.List;

/**
 * Reply to dataList (totalPage and recommendData) and to searchData2 (recommendBook), as
 * ThreeActivity reads them. totalPage is the page count as text.
 */
public class Response {
	private String result;
	private String resultNote;
	private String totalPage;
	private List<TuijianBooksBean> recommendData;
	private List<TuijianBooksBean> recommendBook;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public List<TuijianBooksBean> getRecommendData() {
		return recommendData;
	}

	public List<TuijianBooksBean> getRecommendBook() {
		return recommendBook;
	}
}
