/*
 * Retrofit multipart uploads that send a TypedFile as the part named file. Both return a
 * FileResponse whose getFileId reads the stored id.
 */
package com.telvizo.client.api.service;

import com.telvizo.client.api.response.FileResponse;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface ConfigService {

    @Multipart
    @POST("/file/upload/avatar")
    FileResponse uploadAvatar(@Part("file") TypedFile file);

    @Multipart
    @POST("/file/upload")
    FileResponse uploadFile(@Part("file") TypedFile file);
}
