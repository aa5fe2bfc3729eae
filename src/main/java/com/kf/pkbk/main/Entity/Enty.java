/*
 * Holds one record whose fields mix content (name, title, thumb, content), pricing text (y_money,
 * m_price, y_price) and category data (catid, catname). Values pass in and out through setters and
 * getters only, with no logic. The class is Serializable, so instances can be written to a stream
 * or passed between components as one object. Only biaoshi, yeyid and listorder have a setter
 * without a matching getter.
 */
package com.kf.pkbk.main.Entity;

import java.io.Serializable;

public class Enty implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized instances readable after compatible field
	 * changes; changing this number makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so a record whose id was never set reports 0, the same as an explicit id of
	 * 0.
	 */
	private int id;
	private String name;
	private String title;
	private String thumb;
	private String point;
	private String content;
	/**
	 * Boxed Long, so getInputtime returns null when never set, unlike the int fields, which
	 * default to 0.
	 */
	private Long inputtime;
	private String biaoshi;
	private String type;
	private String plan_point;
	private String listorder;
	private String memo;
	private String week;
	private String validday;
	private String yeyid;
	private String gui;
	private String jieb;
	private String jiec;
	/**
	 * The money and price values are kept as Strings, so any arithmetic must parse them first;
	 * nothing here checks the format.
	 */
	private String y_money;
	private String m_price;
	private String y_price;
	/**
	 * catid is an int while catname is its text label; the two are set on their own, and nothing
	 * ties them together.
	 */
	private int catid;
	private String catname;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getInputtime() {
		return inputtime;
	}

	public void setInputtime(Long inputtime) {
		this.inputtime = inputtime;
	}

	public void setBiaoshi(String biaoshi) {
		this.biaoshi = biaoshi;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlan_point() {
		return plan_point;
	}

	public void setPlan_point(String plan_point) {
		this.plan_point = plan_point;
	}

	public void setListorder(String listorder) {
		this.listorder = listorder;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getValidday() {
		return validday;
	}

	public void setValidday(String validday) {
		this.validday = validday;
	}

	public void setYeyid(String yeyid) {
		this.yeyid = yeyid;
	}

	public String getGui() {
		return gui;
	}

	public void setGui(String gui) {
		this.gui = gui;
	}

	public String getJieb() {
		return jieb;
	}

	public void setJieb(String jieb) {
		this.jieb = jieb;
	}

	public String getJiec() {
		return jiec;
	}

	public void setJiec(String jiec) {
		this.jiec = jiec;
	}

	public String getY_money() {
		return y_money;
	}

	public void setY_money(String y_money) {
		this.y_money = y_money;
	}

	public String getM_price() {
		return m_price;
	}

	public void setM_price(String m_price) {
		this.m_price = m_price;
	}

	public String getY_price() {
		return y_price;
	}

	public void setY_price(String y_price) {
		this.y_price = y_price;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}
}
