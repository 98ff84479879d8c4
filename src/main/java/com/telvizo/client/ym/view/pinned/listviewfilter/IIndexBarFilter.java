package com.telvizo.client.ym.view.pinned.listviewfilter;

/**
 * <br/>
 * Function:通知列表 listView
 *
 */
public interface IIndexBarFilter {
	
	/**
	 * Function: 滑动字符 通知列表更新. <br/>
	 */
	public void filterList(float moveDistance, int screenHeight, String keyword);
}
