package com.telvizo.client.ym.view.pinned.listviewfilter;

import android.view.View;

/**
 * <br/>
 * Function:配置固定标题 View
 *
 */
public interface IPinnedHeader {

    /**
     * Values returned by getPinnedHeaderState: GONE on a section row or empty list, PUSHED_UP on
     * the row just above the next section.
     */
    int PINNED_HEADER_GONE = 0; 
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2; 

    /**
     * Function: 配置标题view. <br/>
     *  
     * @param headerView
     * @param position
     */
    void configurePinnedHeader(View headerView, int position);
    
    /**
     * Function: getPinnedHeaderState. <br/>
     *  
     * @param position
     * @return
     */
    int getPinnedHeaderState(int position);
}
