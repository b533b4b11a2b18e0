/*
 * Base PagerAdapter for part pages: subclasses create pages in instantiateItem, while this class
 * counts pages from parts, tracks live pages by position in views and removes them again in
 * destroyItem.
 */
package com.jh.news.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.jh.news.v4.PartDTO;

import java.util.List;

/**
 * 板块页的适配器，每个板块一页，页面建好后交给ILoadProNextPartInfo加载数据
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

	public interface ILoadProNextPartInfo {
		void loadPart(int position, View view);
	}

	protected List<PartDTO> parts;
	protected int viewId;
	protected ILoadProNextPartInfo loadInfo;
	/** 已创建的页面，按位置存放 */
	protected SparseArray<View> views = new SparseArray<View>();

	public void setParts(List<PartDTO> parts) {
		this.parts = parts;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return parts == null ? 0 : parts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// A newer page may already be stored at this position, so only the page being destroyed is
		// removed from the map.
		if (views.get(position) == object) {
			views.remove(position);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes the pager drop and recreate every page whenever notifyDataSetChanged is called, so
		// pages follow the new parts order.
		return POSITION_NONE;
	}

	/**
	 * 板块顺序改变后丢弃已建的页面，重新绑定viewPager，使页面按新顺序重建；调用者再设到currentPosition
	 */
	public void resetData(ViewPager viewPager, int currentPosition) {
		views.clear();
		viewPager.setAdapter(this);
	}
}
