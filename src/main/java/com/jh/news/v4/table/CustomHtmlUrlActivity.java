/*
 * Opens a custom menu entry's page: it reads the CusTomTable from the "custom" extra, uses its
 * name as the title and loads its address in a full-screen WebView.
 */
package com.jh.news.v4.table;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 自定义菜单的网页
 */
public class CustomHtmlUrlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CusTomTable table = (CusTomTable) getIntent().getSerializableExtra("custom");
		setTitle(table.getName());
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(table.getUrl());
	}
}
