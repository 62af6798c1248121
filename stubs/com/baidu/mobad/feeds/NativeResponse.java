/*
 * Stand-in for the Baidu (mobads) SDK's feed ad: no content is served (empty title and text) and no
 * app is downloaded; impressions and clicks reported to it go nowhere, as no service is reached.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public class NativeResponse {
    NativeResponse() {
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public boolean isDownloadApp() {
        return false;
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }
}
