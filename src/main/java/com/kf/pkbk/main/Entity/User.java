/*
 * Holds a catname and content pair as two Strings, each with a getter and setter.
 */
package com.kf.pkbk.main.Entity;

public class User {
	private String catname;
	private String content;

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
