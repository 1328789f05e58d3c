package com.example.Bean;

/**
 * The feebBackNoBook payload: the user and the last code scanned or name typed (Gson leaves out
 * a null one).
 */
public class FeedBackBean {
	private String userName;
	private String scanCode;

	public FeedBackBean(String userName, String scanCode) {
		this.userName = userName;
		this.scanCode = scanCode;
	}
}
