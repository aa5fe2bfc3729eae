/*
 * Holds one book's details: title, prop_zuo, prop_fan, thumb, ISBN, ASIN, TIAO, description, and
 * the ids that link it to an order, user and hid. Values pass through setters and getters with no
 * logic, and orderid, stockinfo, TIAO and description have setters only.
 */
package com.kf.pkbk.main.Entity;

public class HuiBenxq {
	/**
	 * A primitive int, so 0 is returned when no id was set.
	 */
	private int id;
	private String title;
	private String prop_zuo;
	private String prop_fan;
	private String thumb;
	/**
	 * A primitive long, unlike the boxed Long in DingDan and Enty, so an unset value reads as 0
	 * rather than null.
	 */
	private long inputtime;
	private String orderid;
	private String pid;
	private String stockinfo;
	private String userid;
	private String ISBN;
	private String ASIN;
	private String TIAO;
	private String description;
	private String hid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProp_zuo() {
		return prop_zuo;
	}

	public void setProp_zuo(String prop_zuo) {
		this.prop_zuo = prop_zuo;
	}

	public String getProp_fan() {
		return prop_fan;
	}

	public void setProp_fan(String prop_fan) {
		this.prop_fan = prop_fan;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setStockinfo(String stockinfo) {
		this.stockinfo = stockinfo;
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

	public String getASIN() {
		return ASIN;
	}

	public void setASIN(String ASIN) {
		this.ASIN = ASIN;
	}

	public void setTIAO(String TIAO) {
		this.TIAO = TIAO;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}
}
