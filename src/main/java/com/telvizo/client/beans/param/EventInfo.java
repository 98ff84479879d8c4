/*
 * Holds one event's description, schedule, place, images, creator and links as public fields with
 * no accessors or logic. Times are kept as raw strings and are not parsed here.
 */
package com.telvizo.client.beans.param;

import com.telvizo.client.beans.dto.LinkInfo;

import java.io.Serializable;
import java.util.List;

public class EventInfo implements Serializable {

    /**
     * Explicit UID keeps serialized events compatible as long as it is not changed.
     */
    private static final long serialVersionUID = 1218416487L;
    public String id;
    public String title;
    public String summary;
    public String share_url;
    public String desc;

    public String start_time;
    public String end_time;
    public String url;
    public String place;
    public String create_time;
    public String tag;
    public String small_image_id;
    public String large_image_id;
    public String avatar;
    public int default_order;
    public long creater;
    public String creater_name;
    public int event_type;

    public List<LinkInfo> links;


}
