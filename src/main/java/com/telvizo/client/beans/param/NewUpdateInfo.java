/*
 * Update check result with level, version, change notes and download link; update_level has no
 * getter, so callers read the public field.
 */
package com.telvizo.client.beans.param;

import java.io.Serializable;

/**
 * 版本更新：update_level 1 已是最新，2 建议更新，3 强制更新；version 为新版本号。
 */
public class NewUpdateInfo implements Serializable {
    public int update_level;
    public String version;
    public String changes;
    public String download_link;

    public String getVersion() {
        return version;
    }

    public String getChanges() {
        return changes;
    }

    public String getDownload_link() {
        return download_link;
    }
}
