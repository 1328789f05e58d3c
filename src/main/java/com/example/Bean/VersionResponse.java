package com.example.Bean;

/**
 * Reply to checkVersion. A resultNote of exactly "发现新版本" means a newer version waits at
 * downloadAdress.
 */
public class VersionResponse {
	private String result;
	private String resultNote;
	private String downloadAdress;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public String getDownloadAdress() {
		return downloadAdress;
	}
}
