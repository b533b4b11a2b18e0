/*
 * Settings screen whose whole content is a single TextView showing the setting_title string, built
 * in code rather than from a layout.
 */
package com.jh.news.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jh.news.R;

/**
 * 设置
 */
public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.setting_title);
		setContentView(title);
	}
}
