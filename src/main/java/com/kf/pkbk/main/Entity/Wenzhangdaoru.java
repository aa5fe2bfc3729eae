/*
 * Holds one article record: title, category data, keywords, description, url, rank, content, times
 * and an int tubiao. The class is Serializable, so instances can be written to a stream or passed
 * between components as one object. catid, thumb, keywords, url, catdir and rank have setters
 * only.
 */
package com.kf.pkbk.main.Entity;

import java.io.Serializable;

public class Wenzhangdaoru implements Serializable {
	/**
	 * A fixed serial version keeps earlier serialized instances readable; changing it makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	/**
	 * catid is held as a String here, while Enty keeps catid as an int.
	 */
	private String catid;
	private String thumb;
	private String keywords;
	private String description;
	private String url;
	private String catdir;
	private String rank;
	private String content;
	/**
	 * Both inputtime and updatetime are plain Strings, with no format applied or checked.
	 */
	private String inputtime;
	private String updatetime;
	private String catname;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int tubiao;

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

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCatdir(String catdir) {
		this.catdir = catdir;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public int getTubiao() {
		return tubiao;
	}

	public void setTubiao(int tubiao) {
		this.tubiao = tubiao;
	}
}
