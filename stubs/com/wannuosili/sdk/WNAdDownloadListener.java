/* Stand-in for the Wannuosili (WN) ad SDK's app download listener: stand-in ads download no apps. */
package com.wannuosili.sdk;

public interface WNAdDownloadListener {
    void onDownloadStarted(long totalBytes, String fileName, String appName);

    void onDownloadFailed(String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
