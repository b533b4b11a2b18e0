// Replacement for the maker's hardware-info library, which is not published.
package com.jh.common.hardware;

import android.content.Context;

public class HardwareInfo {
	private final Context context;

	public HardwareInfo(Context context) {
		this.context = context;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
