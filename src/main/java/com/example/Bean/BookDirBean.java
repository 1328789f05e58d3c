/*
 * Serializable holder for one directory entry: name, ID and URL strings, plus an optional list of
 * the same type, so entries nest into a tree of any depth. Accessors only store and return fields
 * and check nothing.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

public class BookDirBean implements Serializable{

	private static final long serialVersionUID = -1692070660070785769L;
	
	private String sectionName;
	
	private String sectionID;
	
	private String sectionURL;
	
	/**
	 * Null for an entry without children. The setter keeps the caller's list reference, not a
	 * copy.
	 */
	private List<BookDirBean> sectionList;

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public List<BookDirBean> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<BookDirBean> sectionList) {
		this.sectionList = sectionList;
	}

	public String getSectionID() {
		return sectionID;
	}

	public void setSectionID(String sectionID) {
		this.sectionID = sectionID;
	}

	public String getSectionURL() {
		return sectionURL;
	}

	public void setSectionURL(String sectionURL) {
		this.sectionURL = sectionURL;
	}

	@Override
	public String toString() {
		// The text grows with the tree, because the list's toString calls each child's toString.
		return "BookDirBean [sectionName=" + sectionName + ", sectionID="
				+ sectionID + ", sectionURL=" + sectionURL + ", sectionList="
				+ sectionList + "]";
	}

}
