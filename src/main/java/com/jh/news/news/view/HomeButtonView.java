/*
 * Centered row of a text label and a small red dot drawn from red_point, hidden at first. setText
 * changes the label and setVisiblePoint takes a View visibility constant for the dot.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.util.DensityUtil;

/**
 * 底部菜单按钮：文字加右上角的小红点
 */
public class HomeButtonView extends LinearLayout {

	private TextView label;
	private View point;

	public HomeButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		label = new TextView(context);
		addView(label);
		int size = DensityUtil.dip2px(context, 8);
		point = new View(context);
		point.setBackgroundResource(R.drawable.red_point);
		point.setVisibility(View.GONE);
		// The dot is a square of DensityUtil.dip2px(context, 8) pixels aligned to the top of the
		// row, so it sits beside the label's upper edge.
		LayoutParams lp = new LayoutParams(size, size);
		lp.gravity = Gravity.TOP;
		addView(point, lp);
	}

	public void setText(String text) {
		label.setText(text);
	}

	public void setVisiblePoint(int visibility) {
		point.setVisibility(visibility);
	}
}
