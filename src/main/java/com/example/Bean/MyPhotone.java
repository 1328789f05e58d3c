package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for sendTalk; params is the new post.
 */
public class MyPhotone {
	private String cmd;
	private UpImageBean params;

	public MyPhotone(String cmd, UpImageBean params) {
		this.cmd = cmd;
		this.params = params;
	}
}
