package com.example.Bean;

import java.util.List;

/**
 * Reply to getAnswer (one page of the answer tab: banner ads, the ad book row and the
 * recommended books) and to getDataAdList (adTopImages only).
 */
public class GsonBackGetAnswer {
	private String result;
	private String resultNote;
	private int totalPage;
	private List<AdImageBean> adTopImages;
	private List<RecommendBookBean> adBookList;
	private List<RecommendBookBean> recommendBook;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<AdImageBean> getAdTopImages() {
		return adTopImages;
	}

	public List<RecommendBookBean> getAdBookList() {
		return adBookList;
	}

	public List<RecommendBookBean> getRecommendBook() {
		return recommendBook;
	}

	@Override
	public String toString() {
		return "GsonBackGetAnswer [result=" + result + ", resultNote="
				+ resultNote + ", totalPage=" + totalPage + ", adTopImages="
				+ adTopImages + ", adBookList=" + adBookList
				+ ", recommendBook=" + recommendBook + "]";
	}
}
