package com.example.Data;

/**
 * Gson request envelope {"cmd":..,"params":{..}} for dataList; params is the page wanted.
 */
public class Request {
	private String cmd;
	private Catalog params;

	public Request(String cmd, Catalog params) {
		this.cmd = cmd;
		this.params = params;
	}
}
