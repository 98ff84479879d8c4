/*
 * One post summary as public fields; images is typed Object, so its shape depends on whatever
 * fills it.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 我收到的邀请参数信息
 */
public class NoticePostInfo implements Serializable {

    public long updated;
    public Object images;
    public long creator;
    public long created;
    public String title;
    public String content;
    public long id;
    public long type;
    public String type_name;
}
