// Stand-in for the maker's sign-in library, which is not published: holds the signed-in user's id.
package com.jh.common.bean;

public class ContextDTO {
	private static volatile String userId;

	/** The signed-in user's id, or null while nobody is signed in. */
	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String id) {
		userId = id;
	}
}
