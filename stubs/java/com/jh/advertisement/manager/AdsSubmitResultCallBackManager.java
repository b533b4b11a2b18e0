// Stand-in for the maker's ad service, which is not published (no ad service here): only keeps the callback.
package com.jh.advertisement.manager;

public class AdsSubmitResultCallBackManager {
	private static final AdsSubmitResultCallBackManager INSTANCE = new AdsSubmitResultCallBackManager();
	private IAdsSubmitCallBack currentActivity;

	public static AdsSubmitResultCallBackManager getInstance() {
		return INSTANCE;
	}

	public void setCurrentActivity(IAdsSubmitCallBack callBack) {
		currentActivity = callBack;
	}
}
