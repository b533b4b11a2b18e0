// Stand-in for the maker's gold service, which is not published: new ways to earn gold are an in-memory list.
package com.jinher.gold.controller;

import android.content.Context;
import com.jh.app.util.BaseTask;
import com.jh.exception.JHException;
import java.util.ArrayList;
import java.util.List;

public class NewEarnGoldMethodMessageManager {
	private static NewEarnGoldMethodMessageManager manager;
	public final List<String> newEarnMethods = new ArrayList<String>();

	public static synchronized NewEarnGoldMethodMessageManager getManager(Context context) {
		if (manager == null) {
			manager = new NewEarnGoldMethodMessageManager();
		}
		return manager;
	}

	public boolean showNewEarnSpot() {
		return !newEarnMethods.isEmpty();
	}

	public interface IGetNoUserEarnCallBack {
		void doTaskWithData(List<String> data);
	}

	public class GetNoUserEarnTask extends BaseTask {
		private final IGetNoUserEarnCallBack callBack;

		public GetNoUserEarnTask(IGetNoUserEarnCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		public void doTask() throws JHException {
		}

		@Override
		public void success() {
			callBack.doTaskWithData(newEarnMethods);
		}
	}
}
