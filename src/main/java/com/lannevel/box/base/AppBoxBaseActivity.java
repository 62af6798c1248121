package com.lannevel.box.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.lyrics.BoxTrackerReporter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the app's activities: styles the status bar through initImmersionBar once the content is
 * set, knows whether it is in the foreground, and reports page enter and leave (with the time
 * spent) under getPageName; an empty page name turns the reports off.
 */
public abstract class AppBoxBaseActivity extends AppCompatActivity {
    protected boolean isForeground;
    private long enterTime = 0;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            enterTime = System.currentTimeMillis();
            HashMap<String, String> params = new HashMap<>();
            putExtraInfo(true, params);
            BoxTrackerReporter.reportEntryPage(pageName, params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName) && enterTime != 0) {
            HashMap<String, String> params = new HashMap<>();
            putExtraInfo(false, params);
            params.put("duration", String.valueOf(System.currentTimeMillis() - enterTime));
            BoxTrackerReporter.reportLeavePage(pageName, params);
            enterTime = 0;
        }
    }

    /**
     * Styles the status bar of this page; pages with their own style override it.
     */
    public void initImmersionBar() {
    }

    /**
     * Adds this page's own parameters to its enter (isEnter) and leave reports.
     */
    public void putExtraInfo(boolean isEnter, @NotNull HashMap<String, String> params) {
    }

    public abstract String getPageName();
}
