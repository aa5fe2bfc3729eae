/*
 * Holds one order record as plain fields: every value is a String except inputtime, which is a
 * boxed Long. Values go in through setters, but only id, userid, username, biaoshi, status and
 * inputtime can be read back; the other fields have no getter here.
 */
package com.kf.pkbk.main.Entity;

public class DingDan {
	/**
	 * The id is kept as text, like other number-like fields such as people and amount, and nothing
	 * here parses or checks it.
	 */
	private String id;
	private String userid;
	private String planid;
	private String username;
	private String orderstr;
	private String biaoshi;
	private String status;
	private String city;
	private String region;
	private String address;
	private String week;
	private String people;
	private String mobile;
	private String amount;
	private String memo;
	private String adminmemo;
	private String lastoptime;
	/**
	 * Boxed Long, not long, so getInputtime returns null until setInputtime is called, and
	 * auto-unboxing that null into a long throws NullPointerException.
	 */
	private Long inputtime;
	private String is_js;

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

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOrderstr(String orderstr) {
		this.orderstr = orderstr;
	}

	public String getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(String biaoshi) {
		this.biaoshi = biaoshi;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setAdminmemo(String adminmemo) {
		this.adminmemo = adminmemo;
	}

	public void setLastoptime(String lastoptime) {
		this.lastoptime = lastoptime;
	}

	public Long getInputtime() {
		return inputtime;
	}

	public void setInputtime(Long inputtime) {
		this.inputtime = inputtime;
	}

	public void setIs_js(String is_js) {
		this.is_js = is_js;
	}
}
