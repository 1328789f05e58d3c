package com.example.Bean;

import java.util.List;

/**
 * Reply to myFavourite as OneActivity reads it: the user's favourite answer books.
 */
public class GsonFavBookResult {
	private String result;
	private String resultNote;
	private List<TuijianBooksBean> favouriteAnswer;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public List<TuijianBooksBean> getFavouriteAnswer() {
		return favouriteAnswer;
	}
}
