// Replacement for the maker's upload-queue library, which is not published: just a list of pending uploads.
package com.jh.common.upload;

import java.util.ArrayList;
import java.util.List;

public class UpLoadService {
	private static final UpLoadService INSTANCE = new UpLoadService();
	/** Pending uploads. */
	public final List<Object> tasks = new ArrayList<Object>();

	public static UpLoadService getInstance() {
		return INSTANCE;
	}

	public int getTaskSize() {
		return tasks.size();
	}

	public void cancelAll() {
		tasks.clear();
	}
}
