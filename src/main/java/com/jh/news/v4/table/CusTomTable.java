/*
 * Read-only, serializable entry of the bottom menu: name, icon type, background order and page
 * address. TableParser builds it from XML, and it travels whole as the "custom" Intent extra.
 */
package com.jh.news.v4.table;

import java.io.Serializable;

/**
 * 底部菜单的一项：0首页 1爆料 2金币 3更多 4自定义
 */
public class CusTomTable implements Serializable {

	private String name;
	/**
	 * TableManager checks only for value 4, to choose the layout with a custom slot.
	 */
	private int cusTomIconType;
	private int bgOrder;
	private String url;

	public CusTomTable(String name, int cusTomIconType, int bgOrder, String url) {
		this.name = name;
		this.cusTomIconType = cusTomIconType;
		this.bgOrder = bgOrder;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public int getCusTomIconType() {
		return cusTomIconType;
	}

	public int getBgOrder() {
		return bgOrder;
	}

	public String getUrl() {
		return url;
	}
}
