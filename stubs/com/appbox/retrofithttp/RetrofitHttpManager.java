// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not served by any registry):
// RetrofitHttpManager.post(url) builds a form POST that OkHttp sends. The system property
// "lyrics.backend" (e.g. http://127.0.0.1:38080), read at each request, replaces the scheme, host
// and port of every URL; unset, the URL is used as written.
package com.appbox.retrofithttp;

import android.content.Context;

import com.appbox.retrofithttp.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class RetrofitHttpManager {
    public static final String BACKEND_PROPERTY = "lyrics.backend";

    private static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .cookieJar(CookieUtils.JAR)
            .build();

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** The application context, found through the running ActivityThread. */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    /** Points the URL at the host named by "lyrics.backend", keeping its path and query. */
    public static HttpUrl resolve(String url) {
        HttpUrl target = HttpUrl.parse(url);
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (target == null || backend == null || backend.isEmpty()) {
            return target;
        }
        HttpUrl base = HttpUrl.parse(backend);
        if (base == null) {
            return target;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }
}
