package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for myFavourite; params is the user.
 */
public class Favourite {
	private String cmd;
	private FavouriteUsername params;

	public Favourite(String cmd, FavouriteUsername params) {
		this.cmd = cmd;
		this.params = params;
	}
}
