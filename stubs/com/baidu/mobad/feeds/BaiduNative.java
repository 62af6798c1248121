/*
 * Stand-in for the Baidu (mobads) SDK's feed ad loader: no content is served and no service is
 * reached. makeRequest answers (posted on the main thread) with one stand-in ad, or fails for a
 * request without an ad place id.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode error);
    }

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adPlaceId)) {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse()));
            }
        });
    }
}
