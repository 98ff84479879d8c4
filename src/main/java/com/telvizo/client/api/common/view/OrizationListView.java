/*
 * View contract for organization lists. onBinding receives the tab or search code, the list, a
 * more-pages flag and an isFirst flag.
 */
package com.telvizo.client.api.common.view;

import com.telvizo.client.beans.dto.OrganizationDto;
import com.telvizo.client.mvp.BaseView;

import java.util.List;

public interface OrizationListView extends BaseView {
    public void onBinding(int tab, List<OrganizationDto> list, boolean hasMore, boolean isFirst);
    public String getKeyword();
}
