package com.example.Bean;

import java.util.List;

/**
 * Reply to getRewardList and searchRewardList: reward books and the page count.
 */
public class GsonBackRewardBook {
	private String result;
	private String resultNote;
	private int totalPage;
	private List<RecommendBookBean> bookList;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<RecommendBookBean> getBookList() {
		return bookList;
	}
}
