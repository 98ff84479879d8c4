/*
 * Upload reply built on RPCMessage, so it also carries success and message; each result entry
 * gives a saved file's id and file name.
 */
package com.telvizo.client.beans;

import com.telvizo.client.beans.rpc.RPCMessage;

import java.util.List;

/**
 * 上传文件的返回：result 中每项为一个已保存的文件。
 */
public class UploadResponse extends RPCMessage {
    private List<UploadResponseResult> result;

    public List<UploadResponseResult> getResult() {
        return result;
    }

    public static class UploadResponseResult {
        private String file_id;
        private String filename;

        public String getFile_id() {
            return file_id;
        }

        public String getFilename() {
            return filename;
        }
    }
}
