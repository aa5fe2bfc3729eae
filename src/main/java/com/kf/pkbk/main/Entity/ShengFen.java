/*
 * Holds one province entry; XzfzActivity fills only id and name from its list response and
 * searches on name.
 */
package com.kf.pkbk.main.Entity;

public class ShengFen {
	private int id;
	private String name;
	private String baioshi;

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

	public String getBaioshi() {
		return baioshi;
	}

	public void setBaioshi(String baioshi) {
		this.baioshi = baioshi;
	}
}
