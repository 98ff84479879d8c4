/*
 * Static view helpers layered on ViewUtil: toast shortcuts that default to a short duration,
 * unchecked generic casts for found views, and sizing a ListView to the full height of its items.
 */
package com.telvizo.client.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * ViewUtil 的补充：提示和查找视图。
 */
public class ViewUtils extends ViewUtil {

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view) {
		// The casts are unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) view;
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View view, int id) {
		return (T) view.findViewById(id);
	}

	/** ScrollView 中的 ListView 按全部子项设定高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Every row is built fresh and measured with unspecified specs (0, 0), and the measured
		// heights are summed.
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 50 px with 2 px dividers give 150 + 2*2 =
		// 154; an empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
