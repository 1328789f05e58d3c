package com.example.Bean;

/**
 * The sendTalk payload: a new post. image is the Base64 JPEG, or a single space when no photo is
 * attached; price is the reward offered in coins.
 */
public class UpImageBean {
	private String userName;
	private String title;
	private String content;
	private String image;
	private String price;

	public UpImageBean(String userName, String title, String content, String image, String price) {
		this.userName = userName;
		this.title = title;
		this.content = content;
		this.image = image;
		this.price = price;
	}
}
