/*
 * Holds one static text helper, ToDBC, which rewrites a copied char array and builds a new string
 * from it.
 */
package com.jh.news.com.utils;

public class Utils {

	// 全角转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
}
