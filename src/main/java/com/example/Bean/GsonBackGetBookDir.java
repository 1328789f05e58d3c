/*
 * Serializable response holder for a book's section directory. It holds result and note strings,
 * authState and isFavourite as text, and three separate BookDirBean lists. Each element can carry
 * its own nested sectionList, so every list is the top of a tree. All fields default to null.
 */
package com.example.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获得图书章节的response类
 *
 */
public class GsonBackGetBookDir  implements Serializable{

	private static final long serialVersionUID = 960057356877314225L;
	
	
	private String result;
	
	private String resultNote;
	
	/**
	 * Stored as a String rather than a boolean, so any state test has to compare text.
	 */
	private String authState;
	
	/**
	 * Text as well, unlike the boolean favourite in RecommendBookBean.
	 */
	private String isFavourite;
	
	private List<BookDirBean> bookSection;

	/**
	 * classBook and otherBook use the same element type as bookSection but are filled separately.
	 */
	private List<BookDirBean> classBook;

	private List<BookDirBean> otherBook;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultNote() {
		return resultNote;
	}

	public void setResultNote(String resultNote) {
		this.resultNote = resultNote;
	}

	public String getAuthState() {
		return authState;
	}

	public void setAuthState(String authState) {
		this.authState = authState;
	}

	public String getIsFavourite() {
		return isFavourite;
	}

	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public List<BookDirBean> getBookSection() {
		return bookSection;
	}

	public void setBookSection(List<BookDirBean> bookSection) {
		this.bookSection = bookSection;
	}

	public List<BookDirBean> getClassBook() {
		return classBook;
	}

	public void setClassBook(List<BookDirBean> classBook) {
		this.classBook = classBook;
	}

	public List<BookDirBean> getOtherBook() {
		return otherBook;
	}

	public void setOtherBook(List<BookDirBean> otherBook) {
		this.otherBook = otherBook;
	}

	@Override
	public String toString() {
		// Prints each list through BookDirBean.toString, which recurses into nested sections, so
		// deep trees give long output.
		return "GsonBackGetBookDir [result=" + result + ", resultNote="
				+ resultNote + ", authState=" + authState + ", isFavourite="
				+ isFavourite + ", bookSection=" + bookSection
				+ ", classBook=" + classBook + ", otherBook=" + otherBook + "]";
	}

	
	

	
}
