// Stand-in callback of the ad service's turn-ad load (no ad service here).
package com.jh.news.v4.ads;

/**
 * Tells the listener how a LoadADsTask ended.
 */
public interface ITurnADsLoad {
	void LoadADsSuccess();

	void LoadADsFailed();
}
