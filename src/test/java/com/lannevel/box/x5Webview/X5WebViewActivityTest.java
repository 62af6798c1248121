/*
 * Tests two web screens. The first starts X5WebViewActivity through its static helper from the
 * application context, lets an IntentConfigurer add a title extra, then builds the activity from
 * the recorded intent and checks the title text, its white color, the URL in webView and that back
 * finishes the page. The second builds X5WebViewDLActivity with KEY_URL, fires its download
 * listener and expects an ACTION_VIEW intent for the file.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {

    @Test
    public void pageShowsItsTitleLoadsItsUrlAndClosesOnBack() {
        X5WebViewActivity.startWebViewActivity(RuntimeEnvironment.getApplication(), "http://web.app.example/page",
                new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("title", "用户协议");
                    }
                });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, as here from the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.tv_title);
        assertEquals("用户协议", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals("http://web.app.example/page", page.webView.getUrl());
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadPageHandsDownloadsToTheSystem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewDLActivity.class)
                .putExtra(X5WebViewActivity.KEY_URL, "http://web.app.example/task/download");
        X5WebViewDLActivity page = Robolectric.buildActivity(X5WebViewDLActivity.class, intent).setup().get();
        // The shadow of the platform WebView behind page.webView returns the listener the page
        // registered; calling onDownloadStart directly replays a download of an APK with empty
        // user agent and disposition and length 1.
        shadowOf((android.webkit.WebView) page.webView.getView()).getDownloadListener()
                .onDownloadStart("http://web.app.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://web.app.example/app.apk", download.getDataString());
    }
}
