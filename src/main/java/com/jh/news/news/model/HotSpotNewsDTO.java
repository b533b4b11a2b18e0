/*
 * Serializable hot-spot entry filled from JSON; only its ADId is readable here.
 */
package com.jh.news.news.model;

import java.io.Serializable;

public class HotSpotNewsDTO implements Serializable {

	private String newsId;
	private String title;
	private String ADId;

	public String getADId() {
		return ADId;
	}
}
