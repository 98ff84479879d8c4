/*
 * Upload reply model whose result list holds one entry per saved file, each carrying only that
 * file's id.
 */
package com.telvizo.client.api.service;

import java.util.List;

/**
 * FileService 上传的返回：result 中每项为一个已保存的文件。
 */
public class UploadResponse {
    private List<LocalUploadResult> result;

    public List<LocalUploadResult> getResult() {
        return result;
    }

    public static class LocalUploadResult {
        private String file_id;

        public String getFile_id() {
            return file_id;
        }
    }
}
