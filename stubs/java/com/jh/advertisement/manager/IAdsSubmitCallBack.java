// Stand-in for the maker's ad service, which is not published (no ad service here).
package com.jh.advertisement.manager;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;

public interface IAdsSubmitCallBack {
	void loadAdsSuccess(String ADId);

	void loadAdsFailed(String errMsg);

	void loadAdsSuccessOO(AdsSubmitRequestDTO requestDto);
}
