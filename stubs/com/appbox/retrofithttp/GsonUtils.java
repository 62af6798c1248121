// Stand-in for com.appbox.retrofithttp.GsonUtils of the maker's HTTP library: one shared Gson.
package com.appbox.retrofithttp;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
