/*
 * Holds one saved-book record with user, identifier, stock and display fields, all as Strings.
 * ASIN, TIAO and description have setters only; the other fields can be read back.
 */
package com.kf.pkbk.main.Entity;

public class ShoucangJ {
	private String id;
	private String userid;
	private String ISBN;
	private String ASIN;
	private String TIAO;
	private String stockinfo;
	private String title;
	private String thumb;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getISBN() {
		return ISBN;
	}

	public void setISBN(String ISBN) {
		this.ISBN = ISBN;
	}

	public void setASIN(String ASIN) {
		this.ASIN = ASIN;
	}

	public void setTIAO(String TIAO) {
		this.TIAO = TIAO;
	}

	public String getStockinfo() {
		return stockinfo;
	}

	public void setStockinfo(String stockinfo) {
		this.stockinfo = stockinfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
