package com.lannevel.box.x5Webview;

import android.content.Context;

/**
 * The invite page opened from the share button and its guide.
 */
public class X5WebViewShareActivity extends X5WebViewActivity {

    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        start(context, X5WebViewShareActivity.class, url, configurer);
    }

    @Override
    public String getPageName() {
        return "p_web_share";
    }
}
