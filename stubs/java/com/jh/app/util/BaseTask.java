// Replacement for the maker's shared task library, which is not published: a task run by ConcurrenceExcutor.
package com.jh.app.util;

import android.os.Handler;
import android.os.Looper;
import com.jh.exception.JHException;

public abstract class BaseTask {
	/** Runs on the caller's thread when the task is queued. */
	public void prepareTask(Void... params) {
	}

	/** Runs on a worker thread. */
	public abstract void doTask() throws JHException;

	/** Runs on the main looper after doTask returned. */
	public void success() {
	}

	/** Runs on the main looper after doTask threw. */
	public void fail(String errorMessage) {
	}

	/** Called by a worker: doTask, then success or fail posted to the main looper. */
	void execute() {
		Runnable result;
		try {
			doTask();
			result = this::success;
		} catch (JHException | RuntimeException e) {
			result = () -> fail(e.getMessage());
		}
		new Handler(Looper.getMainLooper()).post(result);
	}
}
