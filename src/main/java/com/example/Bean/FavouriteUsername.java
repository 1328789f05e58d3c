package com.example.Bean;

/**
 * The myFavourite payload: whose favourites to list.
 */
public class FavouriteUsername {
	private String username;

	public FavouriteUsername(String username) {
		this.username = username;
	}
}
