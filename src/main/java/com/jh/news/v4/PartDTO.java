/*
 * Serializable part record with an id, a name, its default news and its hot spots, saved as JSON
 * by PartListDBHelper and shared between tasks and pages.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 板块：默认新闻与热点
 */
public class PartDTO implements Serializable {

	private String partId;
	private String partName;
	private List<ReturnNewsDTO> defaultNews = new ArrayList<ReturnNewsDTO>();
	private List<HotSpotNewsDTO> hotSpot = new ArrayList<HotSpotNewsDTO>();

	public String getPartId() {
		return partId;
	}

	public String getPartName() {
		return partName;
	}

	public List<ReturnNewsDTO> getDefaultNews() {
		// The list getters never return null: a null field, for example after setHotSpot(null), is
		// replaced by a new empty list that later calls also see.
		if (defaultNews == null) {
			defaultNews = new ArrayList<ReturnNewsDTO>();
		}
		return defaultNews;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		if (hotSpot == null) {
			hotSpot = new ArrayList<HotSpotNewsDTO>();
		}
		return hotSpot;
	}

	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		this.hotSpot = hotSpot;
	}
}
