/*
 * Holds one review shown under a book: HbxqActivity fills username, content and inputtime from
 * each entry of the rate array in its response.
 */
package com.kf.pkbk.main.Entity;

public class PingLun {
	private String username;
	private String content;
	/**
	 * A primitive long filled with JSONObject.getLong, which throws if the entry has no inputtime
	 * value, so a review without one is never created.
	 */
	private long inputtime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}
}
