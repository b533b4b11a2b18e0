/*
 * Chooses the bottom-menu layout from a list of entries. setTableOrder passes the list and the
 * menu view to the registered IUpdateTableLayout, and calls the custom-slot variant when any entry
 * has icon type 4.
 */
package com.jh.news.v4.table;

import android.view.View;

import java.util.List;

/**
 * 按菜单表的内容决定底部菜单的布局
 */
public class TableManager {

	public interface IUpdateTableLayout {
		void initMenuHasCustomTable(List<CusTomTable> list, View menuView);

		void initMenuHasNotCustomTable(List<CusTomTable> list, View menuView);
	}

	private static TableManager manager = new TableManager();
	private IUpdateTableLayout updateTableLayout;

	public static TableManager getTableManager() {
		return manager;
	}

	public void setUpdateTableLayout(IUpdateTableLayout updateTableLayout) {
		this.updateTableLayout = updateTableLayout;
	}

	public void setTableOrder(List<CusTomTable> list, View menuView) {
		// Until setUpdateTableLayout has been called, a table list is ignored and the menu stays
		// as inflated.
		if (updateTableLayout == null) {
			return;
		}
		for (CusTomTable table : list) {
			// The first type-4 entry decides the layout; entries after it are not looked at.
			if (table.getCusTomIconType() == 4) {
				updateTableLayout.initMenuHasCustomTable(list, menuView);
				return;
			}
		}
		updateTableLayout.initMenuHasNotCustomTable(list, menuView);
	}
}
