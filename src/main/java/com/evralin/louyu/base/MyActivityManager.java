/*
 * Keeps one process-wide list of registered activities, so that code elsewhere can finish every
 * open instance of a given activity class.
 */
package com.evralin.louyu.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下打开着的界面，以便从别的界面关掉它们
 */
public class MyActivityManager {

	private static MyActivityManager instance = new MyActivityManager();
	private List<Activity> activities = new ArrayList<Activity>();

	public static MyActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void killActivity(Class<?> cls) {
		// The loop walks a copy, so a removeActivity call made during the loop does not change the
		// list being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}
}
