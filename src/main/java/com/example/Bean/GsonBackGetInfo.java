package com.example.Bean;

import java.util.List;

/**
 * Reply to dataList: one page of materials and the page count.
 */
public class GsonBackGetInfo {
	private String result;
	private String resultNote;
	private int totalPage;
	private List<RecommendBookBean> recommendData;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<RecommendBookBean> getRecommendData() {
		return recommendData;
	}
}
