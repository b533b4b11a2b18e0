package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.news.model.ReturnPartDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 板块标签栏，每个板块一个标签，有新消息的板块带红点
 */
public class PluginScrollViewNew extends HorizontalScrollView {

	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private List<ReturnPartDTO> parts = new ArrayList<ReturnPartDTO>();
	/** 有新消息的板块id */
	private Set<String> newParts = Collections.synchronizedSet(new HashSet<String>());

	public PluginScrollViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabLayout = new LinearLayout(context);
		addView(tabLayout);
	}

	public void setTestList(List<ReturnPartDTO> list) {
		parts = list;
		tabLayout.removeAllViews();
		// Horizontal tab padding is a quarter of the app icon size, e.g. 48 px gives 12 px.
		int padding = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) / 4;
		for (int i = 0; i < list.size(); i++) {
			// Each listener keeps its own index. Tapping a tab before setViewPager does nothing.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(list.get(i).getPartName());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setBackgroundResource(R.drawable.tab_bg);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
					}
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// 标记在建好标签后才清除，调用方随即重新标记，别的线程读到无标记的时间最短
		newParts.clear();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void buttonSelected(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// Exactly one tab is selected. An out-of-range position clears them all.
			tabLayout.getChildAt(i).setSelected(i == position);
		}
	}

	public void hasNew(String partId) {
		// The mark is stored even when no tab shows this id.
		newParts.add(partId);
		showPoint(partId, R.drawable.red_point);
	}

	/**
	 * An out-of-range index returns false. newParts is a synchronized set because this may be read
	 * from other threads.
	 */
	public boolean hasNew(int index) {
		return index >= 0 && index < parts.size() && newParts.contains(parts.get(index).getPartId());
	}

	public void resetNew(String partId) {
		newParts.remove(partId);
		showPoint(partId, 0);
	}

	public void scrollToFirst() {
		scrollTo(0, 0);
	}

	private void showPoint(String partId, int drawable) {
		// Bounded by both lists, so no tab is looked up past either one. Every tab with a matching
		// id is updated, and drawable 0 removes the dot.
		for (int i = 0; i < parts.size() && i < tabLayout.getChildCount(); i++) {
			if (parts.get(i).getPartId().equals(partId)) {
				((TextView) tabLayout.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
			}
		}
	}
}
