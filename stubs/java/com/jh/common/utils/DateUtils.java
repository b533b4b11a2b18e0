// Replacement for the maker's shared date utilities, which are not published.
package com.jh.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/** "yyyy-MM-dd HH:mm:ss" as time relative to now ("刚刚", "N分钟前", "N小时前", else "MM-dd HH:mm"); "" if unparsable. */
	public static String setCommentReplyTime(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
		} catch (ParseException e) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60000L) {
			return "刚刚";
		}
		if (diff < 3600000L) {
			return diff / 60000L + "分钟前";
		}
		if (diff < 86400000L) {
			return diff / 3600000L + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
	}
}
