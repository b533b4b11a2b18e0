// Replacement for the maker's shared task library, which is not published: runs BaseTasks on worker threads.
package com.jh.app.util;

import java.util.LinkedList;

public class ConcurrenceExcutor {
	private static ConcurrenceExcutor instance;
	private final LinkedList<BaseTask> queue = new LinkedList<BaseTask>();
	/** Tasks handed to an idle worker: they have started, so remove and clear leave them. */
	private final LinkedList<BaseTask> started = new LinkedList<BaseTask>();
	private int idle;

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
			if (idle > started.size()) {
				started.add(t);
			} else {
				queue.addFirst(t);
			}
			queue.notify();
		}
	}

	/** Queues t at the tail. */
	public void appendTask(BaseTask t) {
		t.prepareTask();
		synchronized (queue) {
			if (idle > started.size()) {
				started.add(t);
			} else {
				queue.addLast(t);
			}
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
				while (started.isEmpty() && queue.isEmpty()) {
					idle++;
					try {
						queue.wait();
					} catch (InterruptedException e) {
						return;
					} finally {
						idle--;
					}
				}
				t = started.isEmpty() ? queue.removeFirst() : started.removeFirst();
			}
			t.execute();
		}
	}
}
