/*
 * Public fields describing one experience to update. Start and end times are plain strings and
 * experience_code is typed Object, so their format and type are left to whoever fills them.
 */
package com.telvizo.client.beans.param;

import java.util.List;

/**
 * 更新用户个人经历
 */
public class UpdateExperienceInfo {

    public long id;
    public String organization_id;
    public int certification_status;
    public int experience_type;
    public String end_time;
    public String organization;
    public Object experience_code;
    public int title_type;
    public String title;//经历标题
    public String start_time;//经历开始时间
    public int org_type;//组织类型
    public List<Departments> departments;

}
