// Stand-in for com.appbox.retrofithttp.CookieUtils of the maker's HTTP library: after init() the
// HTTP client keeps the cookies the server sets (in memory, per host) and sends them back.
package com.appbox.retrofithttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieUtils {
    static final MemoryCookieJar JAR = new MemoryCookieJar();

    public static void init() {
        JAR.enabled = true;
    }

    static class MemoryCookieJar implements CookieJar {
        volatile boolean enabled;
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            if (!enabled) {
                return;
            }
            List<Cookie> kept = store.get(url.host());
            if (kept == null) {
                kept = new ArrayList<>();
                store.put(url.host(), kept);
            }
            for (Cookie c : cookies) {
                for (int i = kept.size() - 1; i >= 0; i--) {
                    if (kept.get(i).name().equals(c.name())) {
                        kept.remove(i);
                    }
                }
                kept.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            List<Cookie> kept = store.get(url.host());
            if (enabled && kept != null) {
                long now = System.currentTimeMillis();
                for (Cookie c : kept) {
                    if (c.expiresAt() > now && c.matches(url)) {
                        result.add(c);
                    }
                }
            }
            return result;
        }
    }
}
