/*
 * Holds one id, value and propid triple as Strings; FlAdapter shows only value as the text of each
 * list row.
 */
package com.kf.pkbk.main.Entity;

public class FenZhanneirong {
	private String id;
	private String value;
	private String propid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPropid() {
		return propid;
	}

	public void setPropid(String propid) {
		this.propid = propid;
	}
}
