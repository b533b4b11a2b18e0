// Stand-in for the maker's sign-in library, which is not published: signed in means ContextDTO has a user id.
package com.jh.common.login;

import com.jh.common.bean.ContextDTO;

public class ILoginService {
	private static final ILoginService INSTANCE = new ILoginService();

	public static ILoginService getIntance() {
		return INSTANCE;
	}

	public boolean isUserLogin() {
		return ContextDTO.getUserId() != null;
	}
}
