package com.dalrevex.beiqi.tools;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps the open screens on a stack, so a screen can close another one by its class and the app
 * can close every screen on exit.
 */
public class AppManager {

	/**
	 * Created on first use under the class lock and kept for the whole process, so every screen
	 * shares one stack.
	 */
	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** Adds the screen on top of the stack; screens already closed are dropped first. */
	public synchronized void addActivity(Activity activity) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// Identity match drops an earlier entry for the same screen, so a screen added again
			// sits once, at the top.
			if (a == activity || a.isFinishing()) {
				it.remove();
			}
		}
		activityStack.add(activity);
	}

	/** Finishes every open screen of this class and takes it off the stack. */
	public synchronized void finishActivity(Class<?> cls) {
		Iterator<Activity> it = activityStack.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			// Exact class only: a subclass of cls is not matched.
			if (a.getClass().equals(cls)) {
				// Removing through the iterator keeps the walk valid; removing from the stack
				// directly would throw ConcurrentModificationException.
				it.remove();
				if (!a.isFinishing()) {
					a.finish();
				}
			}
		}
	}

	/** Finishes every screen on the stack and empties it. */
	public synchronized void finishAllActivity() {
		for (Activity a : activityStack) {
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// Cleared only after the loop, as clearing while iterating would throw.
		activityStack.clear();
	}
}
