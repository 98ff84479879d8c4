/*
 * Paged department-list query built through setters that each return the same model, so filters
 * can be chained in any order before loadDepartment sends the request.
 */
package com.telvizo.client.api.common.model;

import com.telvizo.client.api.response.DepartmentResponse;
import com.telvizo.client.mvp.BasePageModel;

public interface DepartmentListModel extends BasePageModel {

    DepartmentListModel setIdentity(int identity);

    DepartmentListModel setParent_id(String parent_id);

    DepartmentListModel setOrg_id(String org_id);

    DepartmentListModel setOrg_name(String org_name);

    DepartmentListModel setOrg_type(String org_type);

    DepartmentListModel setUser_type(String user_type);

    /**
     * q and keyword both carry search text; the implementation sends keyword when it is non-null
     * and falls back to q otherwise.
     */
    DepartmentListModel setQ(String q);

    DepartmentListModel setLevel(String level);

    DepartmentListModel setKeyword(String keyword);


    /**
     * 根据关键字获得科室列表
     *
     * @return Response data
     */
    DepartmentResponse loadDepartment();
}
