// Stand-in for the ad service's turn-ad load: there is no ad service here, so it always reports LoadADsFailed.
package com.jh.news.v4.ads;

import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;

public class LoadADsTask extends BaseTask {

	private ITurnADsLoad turnADsLoad;

	/**
	 * count is not used.
	 */
	public LoadADsTask(int count) {
	}

	public void setTurnADsLoad(ITurnADsLoad turnADsLoad) {
		this.turnADsLoad = turnADsLoad;
	}

	@Override
	public void doTask() throws JHException {
		// doTask always throws, so the listener can only ever receive LoadADsFailed.
		throw new JHException("no ad service");
	}

	@Override
	public void fail(String errorMessage) {
		if (turnADsLoad != null) {
			turnADsLoad.LoadADsFailed();
		}
	}
}
