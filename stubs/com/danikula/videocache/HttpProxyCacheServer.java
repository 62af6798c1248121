// Stand-in for AndroidVideoCache's caching proxy (com.danikula.videocache.HttpProxyCacheServer).
// Nothing is cached: getProxyUrl(url) hands back a URL of the same media, pointed like every request
// at the host named by "lyrics.backend" when it is set.
package com.danikula.videocache;

import android.content.Context;

import com.appbox.retrofithttp.RetrofitHttpManager;

import okhttp3.HttpUrl;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        HttpUrl target = url == null ? null : RetrofitHttpManager.resolve(url);
        return target == null ? url : target.toString();
    }
}
