/*
 * Holds one category tile for HbflAdapter: an id, a title shown as text, and a picture.
 */
package com.kf.pkbk.main.Entity;

public class Huibenfl {
	private int id;
	private String title;
	/**
	 * HbflAdapter passes this value to ImageView.setImageResource, so it must be a valid drawable
	 * resource id.
	 */
	private int picture;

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

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}
}
