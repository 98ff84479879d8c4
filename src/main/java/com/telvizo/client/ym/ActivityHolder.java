/*
 * Lazily created singleton that tracks open activities in a static list, so all of them can be
 * finished together.
 */
package com.telvizo.client.ym;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 应用中打开的全部Activity
 */
public class ActivityHolder {
	
	private static ActivityHolder mHolder;
	private static ArrayList<Activity> mActivities;
	
	private ActivityHolder() {
		
	}
	
	public static ActivityHolder getInstance() {
		if (mHolder == null) {
			synchronized (ActivityHolder.class) {
				if (mHolder == null) {
					mHolder = new ActivityHolder();
					// The list is created only together with the holder; before getInstance runs
					// it is null, which is why the methods below check it.
					mActivities = new ArrayList<Activity>();
				}
			}
		}
		return mHolder;
	}	

	public void add(Activity activity) {
		// An activity that is already tracked is not added a second time.
		if (mActivities != null && activity != null && !mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}
	
	public void remove(Activity activity) {
		if (mActivities != null && activity != null) {
			mActivities.remove(activity);
		}
	}
	
	public void clear() {
		if (mActivities != null) {
			// Each tracked activity is finished, but the list is not emptied; entries leave it
			// only through remove.
			for (Activity activity: mActivities) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
	}
}
