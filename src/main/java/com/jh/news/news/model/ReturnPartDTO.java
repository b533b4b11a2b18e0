/*
 * Serializable pair of part id and part name with plain getters and setters.
 */
package com.jh.news.news.model;

import java.io.Serializable;

public class ReturnPartDTO implements Serializable {

	private String partId;
	private String partName;

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}
}
