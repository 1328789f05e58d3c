package com.example.Bean;

/**
 * The searchData2 payload: the typed text and the scanned code ("" when not scanning).
 */
public class ResponseSerash {
	private String searchText;
	private String scanText;

	public ResponseSerash(String searchText, String scanText) {
		this.searchText = searchText;
		this.scanText = scanText;
	}
}
