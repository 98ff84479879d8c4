/*
 * Serializable record of an update level, change text, download link and version string, with
 * public fields plus getters and setters that reach the same fields.
 */
package com.telvizo.client.beans.bean;

import java.io.Serializable;

public class UpdateResponseResult implements Serializable {
    /**
     * Changing this id breaks deserialization of instances serialized under the old value.
     */
    private static final long serialVersionUID = 157965053L;

    public long update_level;
    public String changes;
    public String download_link;
    public String version;

    /**
     * Leaves update_level at zero and all three strings null.
     */
    public UpdateResponseResult() {
    }

    /**
     * Copies the four values as given, without checks.
     */
    public UpdateResponseResult(long update_level, String changes, String download_link, String version) {
        this.update_level = update_level;
        this.changes = changes;
        this.download_link = download_link;
        this.version = version;
    }

    public long getUpdate_level() {
        return this.update_level;
    }

    public void setUpdate_level(long update_level) {
        this.update_level = update_level;
    }

    public String getChanges() {
        return this.changes;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public String getDownload_link() {
        return this.download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Strings are quoted and update_level is not; a null string prints as 'null' inside the
        // quotes.
        return "UpdateResponseResult{" +
                "update_level=" + update_level +
                ", changes='" + changes + '\'' +
                ", download_link='" + download_link + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
