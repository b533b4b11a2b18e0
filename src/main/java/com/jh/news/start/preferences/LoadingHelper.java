/*
 * Stores one int, user_preferences, in the private loading preferences file; it reads as 0 until
 * set, and writes are applied asynchronously.
 */
package com.jh.news.start.preferences;

import android.content.Context;

/**
 * 启动引导的进度
 */
public class LoadingHelper {

	public static int getUserPreferences(Context context) {
		return context.getSharedPreferences("loading", Context.MODE_PRIVATE).getInt("user_preferences", 0);
	}

	public static void setUserPreferences(Context context, int value) {
		context.getSharedPreferences("loading", Context.MODE_PRIVATE).edit().putInt("user_preferences", value).apply();
	}
}
