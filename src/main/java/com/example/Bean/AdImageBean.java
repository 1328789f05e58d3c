package com.example.Bean;

/**
 * One banner ad: adImage is the picture shown, adUrl the page a tap opens.
 */
public class AdImageBean {
	private String adUrl;
	private String adImage;

	public String getAdUrl() {
		return adUrl;
	}

	public String getAdImage() {
		return adImage;
	}
}
