/*
 * Serializable record of one book. Twelve string fields cover name, bookman, ID, intro, author,
 * URL, price, reward count and amount, favourite count and two address strings, and three booleans
 * cover buy, favourite and reward. There is no toString override, so the response holders print it
 * in Object's default form.
 */
package com.example.Bean;

import java.io.Serializable;

/**
 * 推荐图书
 *
 */
public class RecommendBookBean implements Serializable{

	/**
	 * Fixed version ID. Changing it makes older serialized instances fail to load.
	 */
	private static final long serialVersionUID = 2592943511909652440L;
	
	private String bookName;
	
	private String bookman;
	
	private String bookID;
	
	private String bookIntro;
	
	private String bookAuthor;
	
	private String bookUrl;
	
	/**
	 * buy, favourite and reward are primitive booleans. A value that is never set reads as false
	 * rather than null.
	 */
	private boolean buy;
	
	/**
	 * The price is text, so arithmetic needs parsing, and parsing throws NumberFormatException on
	 * null or non-numeric input.
	 */
	private String bookPrice;
	
	private boolean favourite;
	
	private boolean reward;
	
	/**
	 * rewardNum and rewardMoney are separate strings. Neither is computed from the other.
	 */
	private String rewardNum;
	
	private String rewardMoney;
	
	/**
	 * The favourite count is text and is independent of the favourite flag.
	 */
	private String favouriteNum;

	private String dangdangAadress;
	
	private String realyAdress;
	

	public String getBookName() {
		return bookName;
	}
	
	
	public String getBookman() {
		return bookman;
	}


	public String getRewardNum() {
		return rewardNum;
	}

	public void setRewardNum(String rewardNum) {
		this.rewardNum = rewardNum;
	}

	public String getRewardMoney() {
		return rewardMoney;
	}

	public void setRewardMoney(String rewardMoney) {
		this.rewardMoney = rewardMoney;
	}

	/**
	 * False by default, like the other two flags.
	 */
	public boolean isReward() {
		return reward;
	}

	public void setReward(boolean reward) {
		this.reward = reward;
	}
	

	public void setBookman(String bookman) {
		this.bookman = bookman;
	}


	/**
	 * The parameter is named bookname, but it writes the field bookName.
	 */
	public void setBookName(String bookname) {
		this.bookName = bookname;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getBookIntro() {
		return bookIntro;
	}

	public void setBookIntro(String bookIntro) {
		this.bookIntro = bookIntro;
	}


	public String getBookAuthor() {
		return bookAuthor;
	}


	public void setBookAuthor(String bookAuthor) {
		this.bookAuthor = bookAuthor;
	}


	public String getBookUrl() {
		return bookUrl;
	}


	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}


	public boolean isBuy() {
		return buy;
	}


	public void setBuy(boolean buy) {
		this.buy = buy;
	}


	public boolean isFavourite() {
		return favourite;
	}


	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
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

	/**
	 * Returns the field under its exact spelling, dangdangAadress. Any name-based mapping must use
	 * that same spelling.
	 */
	public String getDangdangAadress() {
		return dangdangAadress;
	}

	public void setDangdangAadress(String dangdangAadress) {
		this.dangdangAadress = dangdangAadress;
	}

	/**
	 * Likewise returns realyAdress under the spelling it is declared with.
	 */
	public String getRealyAdress() {
		return realyAdress;
	}

	public void setRealyAdress(String realyAdress) {
		this.realyAdress = realyAdress;
	}

	
}
