package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for reward; params is the reward.
 */
public class MyPhototwo {
	private String cmd;
	private DaShangBean params;

	public MyPhototwo(String cmd, DaShangBean params) {
		this.cmd = cmd;
		this.params = params;
	}
}
