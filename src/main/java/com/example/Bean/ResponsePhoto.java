package com.example.Bean;

/**
 * Reply read for its result and resultNote (uploadPhoto, sendTalk, feebBackNoBook, editPassword,
 * editUserInfo). photoUrl is the stored icon's URL, sent by uploadPhoto only.
 */
public class ResponsePhoto {
	private String result;
	private String resultNote;
	private String photoUrl;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}
}
