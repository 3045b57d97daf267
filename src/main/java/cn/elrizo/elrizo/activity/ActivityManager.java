/*
 * Keeps one shared stack of the app's open activities. Screens push themselves onto it and later
 * close themselves or others through it. Each close method both calls finish and removes the
 * entry, so the stack holds only screens not yet closed through it.
 */
package cn.elrizo.elrizo.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用内的 Activity 栈管理
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 入栈
	 */
	public void pushActivity(Activity activity) {
		// add puts the activity on top, which is the end finishActivity pops first.
		activityStack.add(activity);
	}

	/**
	 * 结束并出栈
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束除指定类之外的所有 Activity
	 */
	public void finishAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			// Matching is by exact class, so an instance of a subclass of cls does not match and
			// is finished.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
				iterator.remove();
			}
		}
	}

	/**
	 * 结束栈中所有 Activity
	 */
	public void finishActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}

	/**
	 * 结束指定类的 Activity
	 */
	public void finishAppointActivity(Class<?> cls) {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity.getClass().equals(cls)) {
				activity.finish();
				iterator.remove();
			}
		}
	}
}
