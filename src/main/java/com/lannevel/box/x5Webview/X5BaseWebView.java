/*
 * Configures a Tencent X5 WebView for in-app pages. Its client keeps link navigation inside the
 * view and cancels loads on SSL certificate errors. Its settings enable JavaScript, file access,
 * DOM storage and wide viewports, with loads set to skip the cache. Every loadUrl first rewrites
 * the URL through a map shared by all instances. The view also holds pending file-chooser
 * callbacks, which this class only answers and clears: onFileChosen delivers the picked Uri, or
 * cancelFileChooser sends null.
 */
package com.lannevel.box.x5Webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.lyrics.ToastUtils;
import com.lannevel.box.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class X5BaseWebView extends WebView {

    /**
     * Static, so one map applies to every instance; each key found in a URL is replaced by its
     * value, in the map's iteration order.
     */
    public static HashMap<String, String> urlReplaceMap = new HashMap<>();
    /**
     * Single-Uri and Uri-array chooser callbacks; if both are set, onFileChosen answers only the
     * array one.
     */
    protected ValueCallback<Uri> filePathCallback;
    protected ValueCallback<Uri[]> filePathCallbackArray;

    /**
     * 供 webview 使用的WebViewClient，在webview重定向等操作时，不使用系统浏览器打开
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            // Loading here and returning true keeps navigation in this view; when view is this
            // instance, the URL also passes through the overridden loadUrl and its rewriting.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 给WebView设置所需的Client
        setWebViewClient(webClient);

        // 设置WebView属性
        initSettings();

        getView().setClickable(true);
    }

    private void initSettings() {
        // 设置WebView属性，能够执行Javascript脚本
        final com.tencent.smtt.sdk.WebSettings settings = getSettings();
        // 让JavaScript可用
        settings.setJavaScriptEnabled(true);
        // 设置JavaScript可以自动打开windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用WebView本地文件访问
        settings.setAllowFileAccess(true);
        // 不支持缩放
        settings.setSupportZoom(false);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(false);
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        // 根据HTML中设置了viewport meta属性，令页面自适应屏幕大小
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // 开启DOM storage API功能
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This cache mode makes page loads skip the cache, whatever the app-cache settings above.
        settings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        canvas.save();
        canvas.restore();
        return ret;
    }


    @Override
    public void loadUrl(String url) {
        // 按 urlReplaceMap 替换 url 中的片段
        for (Map.Entry<String, String> entrys : urlReplaceMap.entrySet()) {
            if (url.contains(entrys.getKey())) {
                url = url.replace(entrys.getKey(), entrys.getValue());
            }
        }
        super.loadUrl(url);
    }

    /**
     * Null tells the page that no file was picked; each callback is cleared after use so it is
     * answered only once.
     */
    public void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbackArray != null) {
            filePathCallbackArray.onReceiveValue(null);
            filePathCallbackArray = null;
        }
    }

    public void onFileChosen(Uri data) {
        if (filePathCallbackArray != null) {
            // The array callback expects an array, so the single chosen Uri is wrapped as its only
            // element.
            Uri[] uris = new Uri[]{data};
            filePathCallbackArray.onReceiveValue(uris);
            filePathCallbackArray = null;
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(data);
            filePathCallback = null;
        } else {
            // When no chooser is pending, the user only sees a long toast and the Uri is dropped.
            ToastUtils.show(BaseApplication.getContext(), "无法获取数据", Toast.LENGTH_LONG);
        }
    }


}
