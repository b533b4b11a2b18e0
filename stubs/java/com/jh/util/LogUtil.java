// Replacement for the maker's shared utilities, which are not published.
package com.jh.util;

import android.util.Log;

public class LogUtil {
	public static void println(String msg) {
		Log.d("LogUtil", msg);
	}
}
