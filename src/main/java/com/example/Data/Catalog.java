package com.example.Data;

/**
 * The dataList payload: one page of one category of materials.
 */
public class Catalog {
	private String listType;
	private String pageNum;
	private String pageSize;
	private String username;

	public Catalog(String listType, String pageNum, String pageSize, String username) {
		this.listType = listType;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.username = username;
	}
}
