/*
 * Page-change listener that forwards page selection and scroll state changes to one
 * IDoTaskOnPageSelected; scroll offsets are ignored and, with no target set, every event is
 * dropped.
 */
package com.jh.news.v4;

import android.support.v4.view.ViewPager;

/**
 * 把翻页事件转给首页
 */
public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {

	public interface IDoTaskOnPageSelected {
		void doTaskOnPageSelected(int position);

		void doTaskonPageScrollStateChanged(int position);
	}

	private IDoTaskOnPageSelected doTask;

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (doTask != null) {
			doTask.doTaskOnPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (doTask != null) {
			// The value passed is the pager scroll state (idle, dragging or settling), not a page
			// position.
			doTask.doTaskonPageScrollStateChanged(state);
		}
	}
}
