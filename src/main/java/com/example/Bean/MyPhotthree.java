package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for feebBackNoBook; params is the user and the scanned code.
 */
public class MyPhotthree {
	private String cmd;
	private FeedBackBean params;

	public MyPhotthree(String cmd, FeedBackBean params) {
		this.cmd = cmd;
		this.params = params;
	}
}
