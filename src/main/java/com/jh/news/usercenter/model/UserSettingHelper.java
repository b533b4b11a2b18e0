/*
 * Static access to the private user_setting preferences file: two image loading ints and a new
 * disclosure flag are read, and one image loading int is written. Unset ints read as 0 and the
 * flag as false.
 */
package com.jh.news.usercenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置：图片加载方式、新爆料提醒
 */
public class UserSettingHelper {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("user_setting", Context.MODE_PRIVATE);
	}

	public static int getLoadImageType_noAlways(Context context) {
		return getPreferences(context).getInt("load_image_no_always", 0);
	}

	public static int getLoadImageType_onlywifi(Context context) {
		return getPreferences(context).getInt("load_image_only_wifi", 0);
	}

	public static void setLoadPicWhenReadNews_always(Context context, int value) {
		// apply makes the value visible to later reads at once but writes it to disk
		// asynchronously.
		getPreferences(context).edit().putInt("load_image_always", value).apply();
	}

	public static boolean hasNewDiscloseMessage(Context context) {
		return getPreferences(context).getBoolean("new_disclose_message", false);
	}
}
