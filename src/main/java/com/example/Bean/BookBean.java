package com.example.Bean;

import java.io.Serializable;

/**
 * One section of a book's contents, filled by hand from bookList. It travels in the "bookdir"
 * extra, hence Serializable.
 */
public class BookBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String section_id;
	private String sectionName;
	private String sectionUrl;

	public String getSection_id() {
		return section_id;
	}

	public void setSection_id(String section_id) {
		this.section_id = section_id;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSectionUrl() {
		return sectionUrl;
	}

	public void setSectionUrl(String sectionUrl) {
		this.sectionUrl = sectionUrl;
	}
}
