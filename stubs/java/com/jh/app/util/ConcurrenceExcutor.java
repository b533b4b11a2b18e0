// Replacement for the maker's shared task library, which is not published: runs BaseTasks on worker threads.
package com.jh.app.util;

import java.util.LinkedList;

public class ConcurrenceExcutor {
	private static ConcurrenceExcutor instance;
	private final LinkedList<BaseTask> queue = new LinkedList<BaseTask>();

	public ConcurrenceExcutor(int threads) {
		for (int i = 0; i < threads; i++) {
			Thread t = new Thread(this::work, "ConcurrenceExcutor-" + i);
			t.setDaemon(true);
			t.start();
		}
	}

	public static synchronized ConcurrenceExcutor getInstance() {
		if (instance == null) {
			instance = new ConcurrenceExcutor(3);
		}
		return instance;
	}

	/** Queues t at the head (runs next). */
	public void addTask(BaseTask t) {
		t.prepareTask();
		synchronized (queue) {
			queue.addFirst(t);
			queue.notify();
		}
	}

	/** Queues t at the tail. */
	public void appendTask(BaseTask t) {
		t.prepareTask();
		synchronized (queue) {
			queue.addLast(t);
			queue.notify();
		}
	}

	public void removeTask(BaseTask t) {
		synchronized (queue) {
			queue.remove(t);
		}
	}

	/** Drops every queued task; running ones finish. */
	public void clearall() {
		synchronized (queue) {
			queue.clear();
		}
	}

	private void work() {
		while (true) {
			BaseTask t;
			synchronized (queue) {
				while (queue.isEmpty()) {
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				t = queue.removeFirst();
			}
			t.execute();
		}
	}
}
