package com.example.Bean;

/**
 * The uploadPhoto payload: the user and the new icon as Base64 JPEG.
 */
public class UserPhoto {
	private String userName;
	private String userIcon;

	public UserPhoto(String userName, String userIcon) {
		this.userName = userName;
		this.userIcon = userIcon;
	}
}
