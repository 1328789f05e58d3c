package com.example.Bean;

/**
 * The feebBackNoBook payload: the user and the last scanned code (Gson leaves out a null code).
 */
public class FeedBackBean {
	private String userName;
	private String scanCode;

	public FeedBackBean(String userName, String scanCode) {
		this.userName = userName;
		this.scanCode = scanCode;
	}
}
