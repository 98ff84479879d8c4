/*
 * Callback contract for a department list screen. DepartmentListPresenter calls only the
 * two-argument onBinding, with the result list and a more-pages flag.
 */
package com.telvizo.client.api.common.view;

import com.telvizo.client.beans.dto.DepartmentDto;
import com.telvizo.client.mvp.BaseView;

import java.util.List;

public interface DepartmentListView extends BaseView {
    public void onBinding(List<DepartmentDto> list, boolean hasMore);

    public void onBinding(int totalCount, List<DepartmentDto> list, boolean hasMore, boolean isFirst);
}
