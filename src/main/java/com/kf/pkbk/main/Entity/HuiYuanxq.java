/*
 * Holds one member's details: a numeric userid, username, cardno, the dates regdate, lastdate,
 * overduedate and zentime, and point, nickname, planid, biaoshi and mobile. Every field has both a
 * getter and a setter, and no logic is added.
 */
package com.kf.pkbk.main.Entity;

public class HuiYuanxq {
	/**
	 * An int here, while DingDan and Lishijyd keep userid as a String, so copying a value between
	 * them needs a conversion.
	 */
	private int userid;
	private String username;
	private String cardno;
	/**
	 * Boxed Long, so getRegdate can return null; the other date fields are plain Strings with no
	 * set format.
	 */
	private Long regdate;
	private String lastdate;
	private String point;
	private String nickname;
	private String planid;
	private String overduedate;
	private String zentime;
	private String biaoshi;
	private String mobile;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public Long getRegdate() {
		return regdate;
	}

	public void setRegdate(Long regdate) {
		this.regdate = regdate;
	}

	public String getLastdate() {
		return lastdate;
	}

	public void setLastdate(String lastdate) {
		this.lastdate = lastdate;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public String getOverduedate() {
		return overduedate;
	}

	public void setOverduedate(String overduedate) {
		this.overduedate = overduedate;
	}

	public String getZentime() {
		return zentime;
	}

	public void setZentime(String zentime) {
		this.zentime = zentime;
	}

	public String getBiaoshi() {
		return biaoshi;
	}

	public void setBiaoshi(String biaoshi) {
		this.biaoshi = biaoshi;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
