/*
 * Holds department search filters set through chained setters and turns them into one paged
 * AccountService request, with page and size taken from PageModel. Each setter only stores its
 * argument and returns this, so the setters can run in any order before loadDepartment. Values
 * persist on the instance, so a later query reuses every filter not reset.
 */
package com.telvizo.client.api.common.model.impl;

import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.common.model.DepartmentListModel;
import com.telvizo.client.api.response.DepartmentResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.mvp.PageModel;

public class DepartmentListModelImpl extends PageModel implements DepartmentListModel {

    int identity;

    String parent_id;

    String org_id;

    String org_name;

    String org_type;

    String user_type;

    /**
     * q and keyword feed the same search-text argument of the request; keyword takes precedence
     * when it is non-null.
     */
    String q;

    String level;

    String keyword;


    @Override
    public DepartmentListModel setIdentity(int identity) {
        this.identity = identity;
        return this;
    }

    @Override
    public DepartmentListModel setParent_id(String parent_id) {
        this.parent_id = parent_id;
        return this;
    }

    @Override
    public DepartmentListModel setOrg_id(String org_id) {
        this.org_id = org_id;
        return this;
    }

    @Override
    public DepartmentListModel setOrg_name(String org_name) {
        this.org_name = org_name;
        return this;
    }

    @Override
    public DepartmentListModel setOrg_type(String org_type) {
        this.org_type = org_type;
        return this;
    }

    @Override
    public DepartmentListModel setUser_type(String user_type) {
        this.user_type = user_type;
        return this;
    }

    @Override
    public DepartmentListModel setQ(String q) {
        this.q = q;
        return this;
    }

    @Override
    public DepartmentListModel setLevel(String level) {
        this.level = level;
        return this;
    }

    @Override
    public DepartmentListModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * Fields never set are sent as null. A keyword set by queryDepartment is sent as the search
     * text q. The model keeps no result, so each call issues a new request.
     */
    @Override
    public DepartmentResponse loadDepartment() {
        // A service proxy is obtained from the client on each call; nothing is cached in the
        // model.
        AccountService service = TelviZoClient.api(AccountService.class);
        // Search text is chosen by null check: keyword "cardio" with q "x" sends "cardio"; keyword
        // null with q "x" sends "x"; both null sends null. Arguments are positional, so their
        // order must stay page, size, parent id, org id, org name, org type, user type, search
        // text, level.
        return service.departmentInformation(getPage(), getSize(), parent_id,
                        org_id, org_name, org_type, user_type, keyword != null ? keyword : q, level);
    }
}
