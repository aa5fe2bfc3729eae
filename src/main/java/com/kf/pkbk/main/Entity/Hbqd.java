/*
 * Holds id, orderid and pid as Strings; only id has a getter, while orderid and pid can only be
 * set.
 */
package com.kf.pkbk.main.Entity;

public class Hbqd {
	private String id;
	private String orderid;
	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
