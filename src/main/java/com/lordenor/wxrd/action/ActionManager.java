/*
 * Offers two separate services: static helpers that post, delay or cancel Runnables on a Handler
 * tied to the main looper, and a singleton that maps int action codes to Task callbacks. Callers
 * register with putTask, test with hasTask, fire with deliver and drop with removeTask. Null
 * runnables and null tasks are ignored.
 */
package com.lordenor.wxrd.action;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.solvatia.core.listener.Task;

public class ActionManager<T> {
	public static final ActionManager instance = new ActionManager();

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(Runnable runnable) {
		if (runnable != null) {
			mainHandler.post(runnable);
		}
	}

	public static void postDelayed(Runnable runnable, long delayed) {
		if (runnable != null) {
			mainHandler.postDelayed(runnable, delayed);
		}
	}

	public static void cancel(Runnable runnable) {
		if (runnable != null) {
			mainHandler.removeCallbacks(runnable);
		}
	}

	public static ActionManager getInstance() {
		return instance;
	}

	private final SparseArray<Task<T>> tasks = new SparseArray<>();

	private ActionManager() {}

	public void putTask(@MyAction.Action int what, Task<T> t) {
		if (t != null) {
			// SparseArray.append keeps keys sorted, and a second task for the same code replaces
			// the first.
			tasks.append(what, t);
		}
	}

	public void removeTask(@MyAction.Action int what) {
		tasks.remove(what);
	}

	public void deliver(@MyAction.Action int what, T obj) {
		Task<T> task = tasks.get(what);
		if (task != null) {
			// Runs on the caller's thread, and the task stays registered afterwards; a code with
			// no task does nothing.
			task.run(obj);
		}
	}

	public boolean hasTask(@MyAction.Action int what) {
		return tasks.get(what) != null;
	}
}
