/*
 * Serializable holder of a part and two ints; HomePaperActivity saves it when the activity is
 * recreated and hands it to the new home page.
 */
package com.jh.news.imageandtest.bean;

import com.jh.news.v4.PartDTO;

import java.io.Serializable;

/**
 * 当前显示的板块及滚动位置
 */
public class PartCurrentIndexDto implements Serializable {

	private int currenIndex;
	/**
	 * PartDTO is Serializable as well, which lets this whole object go into a Bundle.
	 */
	private PartDTO partDTO;
	private int currenPostion;

	public int getCurrenIndex() {
		return currenIndex;
	}

	public void setCurrenIndex(int currenIndex) {
		this.currenIndex = currenIndex;
	}

	public PartDTO getPartDTO() {
		return partDTO;
	}

	public void setPartDTO(PartDTO partDTO) {
		this.partDTO = partDTO;
	}

	public int getCurrenPostion() {
		return currenPostion;
	}

	public void setCurrenPostion(int currenPostion) {
		this.currenPostion = currenPostion;
	}
}
