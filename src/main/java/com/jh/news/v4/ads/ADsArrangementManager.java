// Stand-in for the ad service's arrangement of turn ads: there is no ad service here, so it holds none.
package com.jh.news.v4.ads;

import java.util.ArrayList;
import java.util.List;

public class ADsArrangementManager {

	private static ADsArrangementManager instance = new ADsArrangementManager();

	public static ADsArrangementManager getInstance() {
		return instance;
	}

	/**
	 * A new empty list on every call, so callers always see no turn ads.
	 */
	public List<Object> getPartTurnADs() {
		return new ArrayList<Object>();
	}

	/** 没有广告，无顺序可记 */
	public void setAdOrderIndex(int adOrderIndex) {
	}
}
