// Stand-in for AndroidVideoCache's caching proxy (com.danikula.videocache.HttpProxyCacheServer, as
// the app's build names its getProxyUrl: a(url)). Nothing is cached: a(url) hands back the URL
// itself, which plays the same media.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    public String a(String url) {
        return url;
    }
}
