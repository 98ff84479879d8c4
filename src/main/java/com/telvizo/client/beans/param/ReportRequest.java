/*
 * Collects the six values of a report: type, reported item id, message, reporter id, attachment
 * path and reason code. One constructor supplies them all, they are exposed through getters and
 * setters, and toString renders them for display.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 举报请求参数
 */
public class ReportRequest implements Serializable {

    private int report_type;//举报类型
    private long item_id;//被举报的id
    private String message;//描述
    private long user_id;//举报者id
    private String accessory_path;//图片
    private int reason;//举报理由

    /**
     * No no-argument constructor exists, so each request is built with every value; the numeric
     * codes are stored as given and are not checked.
     */
    public ReportRequest(int report_type, long item_id, String message, long user_id, String accessory_path, int reason) {
        this.report_type = report_type;
        this.item_id = item_id;
        this.message = message;
        this.user_id = user_id;
        this.accessory_path = accessory_path;
        this.reason = reason;
    }

    public int getReport_type() {
        return report_type;
    }

    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getAccessory_path() {
        return accessory_path;
    }

    public void setAccessory_path(String accessory_path) {
        this.accessory_path = accessory_path;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // String fields are single-quoted, and a null one prints as 'null', so an empty message
        // ('') and a missing one ('null') look different in the output.
        return "ReportRequest{" +
                "report_type=" + report_type +
                ", item_id='" + item_id + '\'' +
                ", message='" + message + '\'' +
                ", user_id=" + user_id +
                ", accessory_path='" + accessory_path + '\'' +
                ", reason=" + reason +
                '}';
    }
}
