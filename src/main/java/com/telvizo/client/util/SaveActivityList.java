/*
 * Keeps one process-wide list of activities so they can all be finished at once. getInstance
 * creates the instance and the static list together, and add drops activities that are already
 * finishing before appending the new one.
 */
package com.telvizo.client.util;

import android.app.Activity;

import java.util.ArrayList;

public class SaveActivityList {
	
	
	
	private static SaveActivityList mInstance;
	private static ArrayList<Activity> mActList;
	
	private SaveActivityList(){
		
	}
	
	public static SaveActivityList getInstance(){
		if(mInstance==null){
			synchronized (SaveActivityList.class) {
				if(mInstance==null){
					mInstance = new SaveActivityList();
					mActList = new ArrayList<Activity>();
				}
			}
		}
		return mInstance;
	}
	
	public void add(Activity act){
		// Walks backwards so that removing an index does not skip the element after it.
		for (int i = mActList.size() - 1; i >= 0; i--) {
			if (mActList.get(i).isFinishing()) {
				mActList.remove(i);
			}
		}
		mActList.add(act);
	}
	/**
	 * Finishes each activity added so far and empties the list.
	 */
	public void clear(){
		for (Activity act : mActList) {
			act.finish();
		}
		mActList.clear();
	}
	
	
	

}
