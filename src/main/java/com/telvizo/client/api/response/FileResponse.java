/*
 * Upload reply whose result is a JSON array. getFileId reads file_id from the first element and
 * returns null when the call failed, the array is null or empty, or the key is absent or JSON
 * null.
 */
package com.telvizo.client.api.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FileResponse extends Response<JsonArray, Object> {

    public String getFileId() {
        if (isSuccess() && result != null && result.size() > 0) {
            JsonObject o = result.get(0).getAsJsonObject();
            if (o != null) {
                JsonElement e = o.get("file_id");
                if (e != null && !e.isJsonNull()) {
                    return e.getAsString();
                }
            }
        }
        return null;
    }
}
