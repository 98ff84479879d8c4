/*
 * Reads file extensions and uploads a file through the Retrofit FileService, moving it into
 * FileCache under the returned id. It also downloads files by id into FileCache. Upload replies go
 * through rebuildUpload, and downloads go through downloadStream, with the stream closed after
 * saving.
 */
package com.telvizo.client.util;

import com.google.gson.reflect.TypeToken;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.service.FileService;
import com.telvizo.client.api.service.UploadResponse;
import com.telvizo.client.caching.FileCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class FileUtils {
    public static String getExtension(File file) {
        return getExtension(file.getPath());
    }
    /**
     * Takes everything after the last dot in the whole string, so "a.tar.gz" gives "gz". A name
     * with no dot gives an empty string.
     */
    public static String getExtension(String filename) {
        int dot = filename.lastIndexOf(".");
        return (dot < 0) ? "" : filename.substring(dot + 1, filename.length());
    }
    /**
     * A blocking call. The reply is the raw JSON string, which rebuildUpload turns into a file id.
     */
    public static String uploadFile(File file, String mime) { //image/jpeg
        FileService service = TelviZoClient.api(FileService.class);
        String response = service.uploadFile(new TypedFile(mime, file));
        return rebuildUpload(file, response);
    }
    /**
     * A null reply gives null. Otherwise the first result's file id names the original-size
     * FileCache entry that the uploaded file is renamed to, and that id is returned. A null id
     * returns null and leaves the file where it is.
     */
    static String rebuildUpload(File file, String response) {
        if (response != null) {
            UploadResponse uploadResult = JSON.convertJsonToObject(response, TypeToken.get(UploadResponse.class));

            UploadResponse.LocalUploadResult result = uploadResult.getResult().get(0);
            String file_id = result.getFile_id();
            if (file_id != null) {
                file.renameTo(FileCache.get(file_id, ImageSize.Orig.toString()));
                return file_id;
            }
        }
        return null;
    }
    private static Response response;
    /**
     * Any request exception gives a null stream. The caller must close a returned stream. The
     * response is held in a local variable for each call.
     */
    public static InputStream downloadStream(String file_id, String filetype) throws IOException {
        FileService service = TelviZoClient.file();
        InputStream in = null;
        Response response;
        try {
            response = service.downloadFile(file_id);
        } catch (Exception e) {
            return in;
        }
        in = response.getBody().in();
        return in;
    }
    /**
     * Saves the stream into FileCache and closes it even when saving throws. With no stream, it
     * returns a File built from an empty string instead of null.
     */
    public static File downloadFile(String file_id, String filetype) throws IOException {
        InputStream in = downloadStream(file_id, filetype);
        File file;
        if (in == null) {
            file = new File("");
        } else {
            try {
                file = FileCache.save(in, file_id, filetype);
            } finally {
                in.close();
            }
        }
        return file;
    }

    /**
     * Takes the same steps as downloadFile.
     */
    public static File downloadBigImage(String file_id, String filetype) throws IOException {
        InputStream in = downloadStream(file_id, filetype);
        File file;
        if (in == null) {
            file = new File("");
        } else {
            try {
                file = FileCache.save(in, file_id, filetype);
            } finally {
                in.close();
            }
        }
        return file;
    }
}
