/*
 * View contract for region lists. onBinding receives loaded regions and a more-pages flag, and
 * onLoad takes a Paging mode.
 */
package com.telvizo.client.api.common.view;

import com.telvizo.client.beans.dto.RegionDto;
import com.telvizo.client.mvp.BaseView;
import com.telvizo.client.mvp.Paging;

import java.util.List;

public interface RegionListView extends BaseView {
    public void onBinding(List<RegionDto> list, boolean hasMore);
    public void onLoad(Paging paging);
}
