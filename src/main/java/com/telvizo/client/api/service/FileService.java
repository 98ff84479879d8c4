/*
 * Retrofit file endpoints: uploads send a TypedFile as the part named file, and downloads return
 * the raw retrofit.client.Response, so the body comes back unconverted.
 */
package com.telvizo.client.api.service;

import com.telvizo.client.api.response.FileResponse;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface FileService {

    @Multipart
    @POST("/file/upload")
    String uploadFile(@Part("file") TypedFile file);

    @Multipart
    @POST("/file/upload")
    FileResponse uploadImage(@Part("file")TypedFile file);

    /**
     * Path values bind by name, not by position: fileId fills {file} and size fills {size}.
     */
    @GET("/img/{size}/{file}")
    Response downloadImage(@Path(value = "file") String fileId, @Path(value = "size") String size);

    @GET("/audio/orig/{file}")
    Response downloadFile(@Path(value = "file") String fileId);
}
