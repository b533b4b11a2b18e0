/*
 * Read-only news item filled by Gson from server or cached JSON. It is Serializable so lists of it
 * can travel in intents, and its newsId serves as the paging cursor and for detecting new content.
 */
package com.jh.news.news.model;

import java.io.Serializable;

public class ReturnNewsDTO implements Serializable {

	private String newsId;
	private String title;
	private int praisesCount;
	private int picCount;
	private int onTop;
	private PhotoDTO photos;

	public String getNewsId() {
		return newsId;
	}

	public String getTitle() {
		return title;
	}

	public int getPraisesCount() {
		return praisesCount;
	}

	public int getPicCount() {
		return picCount;
	}

	public int getOnTop() {
		return onTop;
	}

	public PhotoDTO getPhotos() {
		return photos;
	}
}
