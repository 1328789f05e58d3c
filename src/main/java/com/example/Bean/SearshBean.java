package com.example.Bean;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for searchData2; params is the search text.
 */
public class SearshBean {
	private String cmd;
	private ResponseSerash params;

	public SearshBean(String cmd, ResponseSerash params) {
		this.cmd = cmd;
		this.params = params;
	}
}
