/*
 * Concrete part-page adapter that inflates the viewId layout for each page and hands the page to
 * the load callback; viewId must be set before the pager creates pages.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.news.adapter.ViewPagerAdapter;

import java.util.List;

public class HomeViewPagerAdapter extends ViewPagerAdapter {

	private Context context;

	public HomeViewPagerAdapter(List<PartDTO> parts, Context context) {
		this.parts = parts;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(viewId, container, false);
		// Stored before loadPart runs, so getView(position) already returns this page while it
		// loads; the view itself is the key object checked by isViewFromObject.
		views.put(position, view);
		container.addView(view);
		if (loadInfo != null) {
			loadInfo.loadPart(position, view);
		}
		return view;
	}
}
