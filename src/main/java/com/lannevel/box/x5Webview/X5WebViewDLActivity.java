/*
 * Opens a web page like X5WebViewActivity and hands each download the page starts to the system as
 * a view intent for its url.
 */
package com.lannevel.box.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.DownloadListener;

/**
 * The download-task page: a web page whose download links are handed to the system to fetch.
 */
public class X5WebViewDLActivity extends X5WebViewActivity {

    /**
     * Only this three-argument form opens this page; the two-argument form it inherits starts
     * X5WebViewActivity.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        start(context, X5WebViewDLActivity.class, url, configurer);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has to run first, since it sets webView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // Only the url is used; user agent, disposition, type and length are dropped.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public String getPageName() {
        return "p_web_dl";
    }
}
