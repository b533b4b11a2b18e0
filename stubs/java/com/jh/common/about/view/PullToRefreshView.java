// Replacement for the maker's shared pull-to-refresh view, which is not published: pull down to refresh, up to load more.
package com.jh.common.about.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jh.util.DensityUtil;

public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private final TextView header;
	private final TextView footer;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private String headerLabel;
	private String lastUpdated;
	private boolean refreshing;
	private float downY;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = bar();
		footer = bar();
		footer.setText("正在加载…");
		setHeaderLabel("下拉刷新");
	}

	private TextView bar() {
		TextView v = new TextView(getContext());
		int pad = DensityUtil.dip2px(getContext(), 10);
		v.setPadding(0, pad, 0, pad);
		v.setGravity(Gravity.CENTER);
		v.setVisibility(GONE);
		return v;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(header, 0);
		addView(footer);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void headerRefreshing() {
		refreshing = true;
		setHeaderLabel("正在刷新…");
		header.setVisibility(VISIBLE);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		refreshing = true;
		footer.setVisibility(VISIBLE);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		setHeaderLabel("下拉刷新");
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(GONE);
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
		setHeaderLabel(headerLabel);
	}

	private void setHeaderLabel(String label) {
		headerLabel = label;
		header.setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
	}

	/** Whether the wall (the child that is not header or footer) can scroll in direction dir. */
	private boolean wallCanScroll(int dir) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c != header && c != footer) {
				return c.canScrollVertically(dir);
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = e.getY() - downY;
			int slop = DensityUtil.dip2px(getContext(), 20);
			if (dy > slop && !wallCanScroll(-1)) {
				headerRefreshing();
				return true;
			}
			if (dy < -slop && !wallCanScroll(1)) {
				footerRefreshing();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return true;
	}
}
