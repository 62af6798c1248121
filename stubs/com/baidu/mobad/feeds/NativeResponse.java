/* Stand-in for the Baidu (mobads) SDK's feed ad: no content is served and no app is downloaded. */
package com.baidu.mobad.feeds;

public class NativeResponse {
    NativeResponse() {
    }

    public boolean isDownloadApp() {
        return false;
    }
}
