/*
 * Serializable part list for one paper with its modify time, parsed from the server and cached
 * whole by PartListDBHelper.
 */
package com.jh.news.v4;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报纸的板块列表
 */
public class PartListDTO implements Serializable {

	private String paperId;
	private Date modifyTime;
	private List<PartDTO> partList = new ArrayList<PartDTO>();

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public List<PartDTO> getPartList() {
		// getPartList never returns null; a null field becomes an empty list.
		if (partList == null) {
			partList = new ArrayList<PartDTO>();
		}
		return partList;
	}
}
