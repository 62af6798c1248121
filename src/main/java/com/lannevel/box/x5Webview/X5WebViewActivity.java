/*
 * Opens a web page in an X5BaseWebView under a title bar whose text and colours come from the
 * intent. The static start helpers build that intent, and subclasses pass their own class to start
 * so they share it. onCreate reads the extras and loads the url, and the back button and back key
 * step through the page history before the screen closes. onDestroy releases the web view.
 */
package com.lannevel.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

/**
 * Web page screen on X5BaseWebView. Extras: "url" the page, "title" the title bar text,
 * "key_title_color_black" dark title on a light bar (otherwise light on the app colour), "from"
 * the page that opened it.
 */
public class X5WebViewActivity extends AppBoxBaseActivity {

    public static final String KEY_URL = "url";

    /**
     * Set in onCreate, so subclasses may use it only after super.onCreate returns.
     */
    protected X5BaseWebView webView;

    /**
     * Lets the caller add extras to the intent before the page is started.
     */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, null);
    }

    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        start(context, X5WebViewActivity.class, url, configurer);
    }

    /**
     * The configurer runs after the url is put, so it can add extras or replace the url.
     */
    protected static void start(Context context, Class<? extends X5WebViewActivity> page, String url, IntentConfigurer configurer) {
        Intent intent = new Intent(context, page);
        intent.putExtra(KEY_URL, url);
        // Android needs a new task when an activity is started from a context that is not an
        // activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);

        Intent intent = getIntent();
        TextView titleView = findViewById(R.id.tv_title);
        String title = intent.getStringExtra("title");
        // An empty or missing title keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        TextView backView = findViewById(R.id.btn_back);
        // Without the flag, the title bar's parent gets the fixed colour and both texts turn
        // white; with it, the layout's colours stay.
        if (!intent.getBooleanExtra("key_title_color_black", false)) {
            ((View) titleView.getParent()).setBackgroundColor(Color.parseColor("#FC6D24"));
            titleView.setTextColor(Color.WHITE);
            backView.setTextColor(Color.WHITE);
        }
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.webview);
        String url = intent.getStringExtra(KEY_URL);
        // With no url the view is left without a page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the pages first; the screen closes from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown runs.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "p_web";
    }
}
