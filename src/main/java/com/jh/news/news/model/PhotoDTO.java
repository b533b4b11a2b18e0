/*
 * Serializable photo entry carrying the address used to find its picture in cache or on disk.
 */
package com.jh.news.news.model;

import java.io.Serializable;

public class PhotoDTO implements Serializable {

	private String photoAdress;

	public String getPhotoAdress() {
		return photoAdress;
	}
}
