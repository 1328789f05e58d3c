package com.example.Bean;

import java.util.List;

/**
 * Reply to infoDirList: the material's parts, each a BookDirBean with its sectionList. authState
 * "0" means the user may read every section.
 */
public class GsonBackInfoDir {
	private String result;
	private String resultNote;
	private String authState;
	private List<BookDirBean> infoList;

	public String getResult() {
		return result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public String getAuthState() {
		return authState;
	}

	public List<BookDirBean> getInfoList() {
		return infoList;
	}
}
