/*
 * Singleton over the private home_refresh preferences file, keyed per part or paper by a prefix
 * plus the id. It stores load flags, refresh times, the last time the app was entered and paper
 * modify times. Every call needs NewsApplication to be created, since the file is opened through
 * its instance.
 */
package com.jh.news.v4;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.news.com.utils.NewsApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页的刷新记录
 */
public class HomeSharedPrefreshUtil {

	private static HomeSharedPrefreshUtil instance = new HomeSharedPrefreshUtil();

	public static HomeSharedPrefreshUtil getInstance() {
		return instance;
	}

	private SharedPreferences getPreferences() {
		return NewsApplication.getInstance().getSharedPreferences("home_refresh", Context.MODE_PRIVATE);
	}

	/** 板块是否需要从服务器加载 */
	public void setLoadFromServer(String partId, boolean load) {
		getPreferences().edit().putBoolean("load_" + partId, load).apply();
	}

	public void setColumnRefreshTime(Date date, String partId) {
		// Stored as text in the default locale and read back unchanged by getColumnRefreshTime,
		// which returns null for a part never refreshed.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
		getPreferences().edit().putString("refresh_" + partId, time).apply();
	}

	public String getColumnRefreshTime(String partId) {
		return getPreferences().getString("refresh_" + partId, null);
	}

	public long getLastIntoAppTime() {
		// 0 until setLastIntoAppTime has been called.
		return getPreferences().getLong("last_into_app", 0);
	}

	public void setLastIntoAppTime(long time) {
		getPreferences().edit().putLong("last_into_app", time).apply();
	}

	public void setLastModifyTime(String paperId, long time) {
		getPreferences().edit().putLong("modify_" + paperId, time).apply();
	}

	/** 轮播广告来自广告服务，这里没有，无需重置 */
	public void resetTurnAD() {
	}
}
