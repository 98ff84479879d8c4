/*
 * Static access point for the REST adapters, local database and preferences, all set by static
 * injection into the annotated fields. Before that injection the fields are null, so api and file
 * would throw and db and sharedPreferences return null. api and service are the same call, each
 * asking the adapter to create the given service interface.
 */
package com.telvizo.client;

import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.telvizo.client.api.service.FileService;
import com.telvizo.client.db.DbContext;

import retrofit.RestAdapter;

/**
 * 客户端的公共入口：接口服务、文件服务、本地数据库和偏好设置，由 ServiceModule 静态注入。
 */
public class TelviZoClient {
    @Inject
    @Named("api")
    private static RestAdapter mApi;

    @Inject
    @Named("file")
    private static RestAdapter mFile;

    @Inject
    private static DbContext mDb;

    @Inject
    @Named("ym")
    private static SharedPreferences mPreferences;

    public static <T> T api(Class<T> service) {
        return mApi.create(service);
    }

    public static <T> T service(Class<T> service) {
        return api(service);
    }

    public static FileService file() {
        return mFile.create(FileService.class);
    }

    public static DbContext db() {
        return mDb;
    }

    public static SharedPreferences sharedPreferences() {
        return mPreferences;
    }
}
