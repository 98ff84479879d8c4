/*
 * Guice module that builds shared objects from an Android Context: the default SharedPreferences
 * named "ym", a DbContext, an Interceptor, and two named Retrofit RestAdapters, "api" and "file".
 * UrlConfig.isDebug picks the set of hosts. The api adapter uses the Interceptor and the file
 * adapter uses an UploadInterceptor. configure runs once when the injector is built, so the hosts
 * stay fixed for as long as that injector lives.
 */
package com.telvizo.client.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.inject.AbstractModule;
import com.google.inject.name.Names;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.config.UrlConfig;
import com.telvizo.client.db.DbContext;
import com.telvizo.client.util.Interceptor;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.UploadInterceptor;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class ServiceModule extends AbstractModule {
    /**
     * These fields are filled inside configure and stay null until then.
     */
    String app_host;
    String file_host;
    String update_host;
    private final Context mContext;

    public ServiceModule(final Context context) {
        super();
        mContext = context;
    }

    @Override
    protected void configure() {
        SharedPreferences ymPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Bound as a single instance, so every injection point for @Named("ym") SharedPreferences
        // shares this one object.
        bind(SharedPreferences.class).annotatedWith(Names.named("ym")).toInstance(ymPrefs);

        bind(DbContext.class).toInstance(new DbContext(mContext));

        final Interceptor interceptor = new Interceptor(mContext);
        final UploadInterceptor uploadInerceptor = new UploadInterceptor(mContext);
        // The Interceptor is bound so other classes can inject it, while the UploadInterceptor is
        // only handed to the file adapter.
        bind(Interceptor.class).toInstance(interceptor);

        boolean dev = UrlConfig.isDebug;
        if (dev) {
            app_host = UrlConfig.dev_url;
            LogUtil.i("HttpUtils", "service module : " + UrlConfig.DEV_APP_HOST);
            update_host = UrlConfig.DEV_UPDATE_HOST;
            file_host = "http://test.st.example";
        } else {
            app_host = UrlConfig.app_url;
            LogUtil.i("HttpUtils", "https://api.example/v2/");
            update_host = "https://update.example/release/update/";
            // A telvizo.file_host system property replaces the release file host, and without it
            // the built-in default is used.
            file_host = System.getProperty("telvizo.file_host", "http://st.example");
        }

        // bindAdapter returns this so the two calls chain, and each name must differ because Guice
        // rejects a second binding for the same key.
        this.bindAdapter(mContext, app_host, "api", interceptor)
                .bindAdapter(mContext, file_host, "file", uploadInerceptor);
        // The static @Inject members of TelviZoClient are filled from these bindings when the
        // injector is created.
        requestStaticInjection(TelviZoClient.class);
    }

    private ServiceModule bindAdapter(final Context context, final String host, final String name, final RequestInterceptor
            interceptor) {
        bind(RestAdapter.class).annotatedWith(Names.named(name)).toInstance(new RestAdapter.Builder().setEndpoint(host).setRequestInterceptor
                (interceptor).build());
        LogUtil.i("HttpUtils", "HOST :" + host);
        return this;
    }


}
