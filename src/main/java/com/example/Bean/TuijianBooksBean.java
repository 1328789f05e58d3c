/*
 * Holds one book listing as many string fields plus two boolean flags, built either empty or from
 * an id, name and price, with plain getters and setters and no logic between fields. Prices,
 * counts and scores are kept as text. Two pairs of fields look alike but stay independent: price
 * and bookPrice, and favouriteNum and the isFavouriteNum flag.
 */
package com.example.Bean;

import java.io.Serializable;

public  class TuijianBooksBean implements Serializable{

	
	/**
	 * Fixed, so the serialization stream identifier does not change when methods are added or
	 * edited.
	 */
	private static final long serialVersionUID = -7128167823329017131L;
	/**
	 * Grouped declarations; every field starts null until its setter runs.
	 */
	private String bookId, bookName, bookIntro, bookUrl, bookman, bookAuthor,
			dangndangAadress, realyAdress, price,score;
	private String bookPrice ,buyCount,favCount,feedCount,isReward,isTui,listType,scanText,state,type;
    private  String  favouriteNum;
	/**
	 * Defaults to false; it is read through isBuy() and written through setBuy().
	 */
	private boolean isBuy;
    private boolean  isFavouriteNum;
	
	/**
	 * Sets only the id, name and price fields; bookPrice and all other fields stay null and both
	 * flags stay false.
	 */
	public TuijianBooksBean(String bookId, String bookName, String price) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * Leaves every field at its default, for callers that fill the bean through setters.
	 */
	public TuijianBooksBean() {
		
	}
	
	public String getBookAuthor() {
		return bookAuthor;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}

	public String getFavouriteNum() {
		return favouriteNum;
	}

	public void setFavouriteNum(String favouriteNum) {
		this.favouriteNum = favouriteNum;
	}

	public String getDangndangAadress() {
		return dangndangAadress;
	}

	public void setDangndangAadress(String dangndangAadress) {
		this.dangndangAadress = dangndangAadress;
	}

	public String getRealyAdress() {
		return realyAdress;
	}

	public void setRealyAdress(String realyAdress) {
		this.realyAdress = realyAdress;
	}

	/**
	 * Returns the boolean flag, not the count string that getFavouriteNum() returns.
	 */
	public boolean isFavouriteNum() {
		return isFavouriteNum;
	}

	/**
	 * Overloads setFavouriteNum(String): the argument type picks the field, so a boolean writes
	 * the flag and a String writes the count.
	 */
	public void setFavouriteNum(boolean isFavouriteNum) {
		this.isFavouriteNum = isFavouriteNum;
	}

	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookIntro() {
		return bookIntro;
	}

	public void setBookIntro(String bookIntro) {
		this.bookIntro = bookIntro;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBookman() {
		return bookman;
	}

	public void setBookman(String bookman) {
		this.bookman = bookman;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getFavCount() {
		return favCount;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getFeedCount() {
		return feedCount;
	}

	public void setFeedCount(String feedCount) {
		this.feedCount = feedCount;
	}

	public String getIsReward() {
		return isReward;
	}

	public void setIsReward(String isReward) {
		this.isReward = isReward;
	}

	public String getIsTui() {
		return isTui;
	}

	public void setIsTui(String isTui) {
		this.isTui = isTui;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getScanText() {
		return scanText;
	}

	public void setScanText(String scanText) {
		this.scanText = scanText;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
