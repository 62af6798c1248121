/*
 * Reports page-entry and page-leave events for a fragment, with the time spent on the page. Entry
 * is triggered by onResume or by setUserVisibleHint(true), and leave by onPause or
 * setUserVisibleHint(false); both need a non-empty pageName, which is filled from getPageName only
 * in onCreate. enterTime pairs each leave with the entry before it, and subclasses add report
 * parameters through getExtraParams and fillPageParams.
 */
package com.lannevel.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.components.SimpleImmersionFragment;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.Logger;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment extends SimpleImmersionFragment {

    /**
     * Stays empty until onCreate runs, so visibility changes before then report nothing.
     */
    public String pageName = "";

    /**
     * Set to false on the first onResume and never set back to true in this class.
     */
    public boolean firstResume = true;
    /**
     * 进页面的时间。用来计算页面滞留时长
     */
    protected long enterTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getPageName();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstResume = false;
        // A false visible hint suppresses the entry report that resuming would otherwise send.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            onEnterPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            onLeavePage();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageName)) {
            if (isVisibleToUser) {
                onEnterPage();
            } else {
                onLeavePage();
            }
        }
    }

    private void onEnterPage() {
        enterTime = System.currentTimeMillis();
        Logger.log("BaseFragment","enterPage:"+pageName);
        HashMap<String, String> params = new HashMap<>();
        if (getExtraParams() != null) {
            params.putAll(getExtraParams());
        }
        fillPageParams(true, params);
        BoxTrackerReporter.reportEntryPage(pageName, params);
    }

    private void onLeavePage() {
        // Zero means there is no unmatched entry, so a leave with no prior entry, or a second
        // leave, sends nothing.
        if (enterTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (getExtraParams() != null) {
            params.putAll(getExtraParams());
        }
        fillPageParams(false, params);

        // Example: entering at 1000 ms and leaving at 4500 ms reports "3500"; this "duration"
        // overwrites any subclass value under that key.
        long duration = System.currentTimeMillis() - enterTime;
        Logger.log("BaseFragment","leavePage:"+pageName+"===duration=="+duration+"======key_extra_scene_info==="+params.get("local_click_from"));
        params.put("duration", String.valueOf(duration));
        BoxTrackerReporter.reportLeavePage(pageName, params);
        // Reset so that the next leave report needs a fresh entry.
        enterTime = 0;
    }


    protected abstract String getPageName();

    public void fillPageParams(boolean isEnter, @NotNull HashMap<String, String> paramsMap) {

    }

    protected HashMap<String, String> getExtraParams() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }
}
