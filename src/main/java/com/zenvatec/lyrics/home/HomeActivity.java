/*
 * Main tabbed screen: a ViewPager of tab fragments driven by a bottom navigation bar, plus a
 * floating share button with a one-time guide overlay. onCreate keeps the screen on, places the
 * share button, then requests permissions, loads the tab list, registers bus, config and broadcast
 * listeners and schedules a popup five seconds later, while the pager itself is built only on the
 * first window focus. Tab changes arrive from bar clicks, bus messages with code 2 and new
 * intents, and the pager's page-selected callback stores the static currentIndex and syncs the
 * bar. Share button visibility depends on both currentIndex and inviteRule, which the local share
 * broadcast sets.
 */
package com.zenvatec.lyrics.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.CookieUtils;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.utils.permission.annotation.OnMPermissionDenied;
import com.lannevel.box.utils.permission.annotation.OnMPermissionGranted;
import com.lannevel.box.utils.permission.annotation.OnMPermissionNeverAskAgain;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.BottomNavigationView;
import com.zenvatec.lyrics.customview.ShareView;

import app.lyrics.AccountManager;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ConfigListener;
import app.lyrics.AppConfig;
import app.lyrics.DialogHelper;
import app.lyrics.PopupManager;
import app.lyrics.DensityUtils;
import app.lyrics.PermissionRequester;
import app.lyrics.PermissionReporter;
import app.lyrics.RewardVideoManager;
import app.lyrics.TabFragmentHelper;
import app.lyrics.TabIndexManager;
import app.lyrics.Bootstrap;
import app.lyrics.MessageBus;
import app.lyrics.Logger;
import app.lyrics.SpUtils;
import app.lyrics.StringChecks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeActivity extends AppBoxBaseActivity implements BottomNavigationView.OnItemClickListener, AccountManager.AccountListener, ConfigListener, RewardVideoManager.PlayStateListener {
    /**
     * The permission request, the three annotated callbacks and the onRequestPermissionsResult
     * switch all match on this one value.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    public BottomNavigationView bottomNavigationView;
    public ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled from TabIndexManager in initialize; if it is null or empty the pager adapter falls
     * back to four default tabs.
     */
    private List<TabIndexManager.NavigationTab> tabs;// 导航数据
    /**
     * Appended to on every instantiateItem call; nothing in this class removes entries.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private TimeTickReceiver timeTickReceiver;//时钟广播接收器
    public static long startTime = 0;// 启动时间
    public static boolean isVideoHeightBig = false;
    /**
     * Multiplied by the second element of DensityUtils.getScreenSize in onCreate to give the share
     * button's top margin, e.g. 1000 becomes (int) 1420.0 = 1420.
     */
    private static float topMarginRatio = 1.42f;
    /**
     * Static, so it outlives this activity instance: setupViewPager reopens this page and onResume
     * uses it for share button visibility. Only onPageSelected writes it.
     */
    private static int currentIndex;
    /**
     * Written after each bus message but only ever logged.
     */
    private int lastMessageCode = -1;// 上一次messageCode的值
    /**
     * Requested together in one call and also passed whole to PermissionReporter when the user
     * refuses.
     */
    private String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private ShareClickReciver shareReceiver;
    private ShareView shareView;
    private View shareGuideView;
    /**
     * Starts at 0 until the share broadcast arrives; 1 lets the button show on the first tab, 0
     * hides it.
     */
    private int inviteRule;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context; the action extra
     * is not read anywhere in this class.
     */
    public static void startMainActivity(Context context, String action) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("action", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(int position, BottomNavigationView.NavItem data) {
        // For a logged-out user every tab except the first is ignored and the pager stays where it
        // is.
        if (position != 0 && !AccountManager.getInstance().isLogin()) {
            return;
        }
        if (viewPager != null) {
            // Uses data.index rather than position to pick the page, and false skips the scroll
            // animation.
            viewPager.setCurrentItem(data.index, false);
        }

    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void updateAccountInfo() {
        if (bottomNavigationView != null) {
            bottomNavigationView.refreshAccountInfo();
        }

    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("AppBoxHomeActivity--", "onResume currIndex  " + currentIndex);
        // Mirrors onPageSelected: on the first tab the button is shown only when inviteRule is 1
        // and otherwise left as it was, while on any other tab it is hidden.
        if (shareView!=null) {
            if (currentIndex == 0) {
                if (inviteRule == 1) {
                    shareView.setVisibility(View.VISIBLE);
                }
            } else {
                shareView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);

        String from = intent.getStringExtra("from");
        Logger.log("AppBoxHomeActivity--",""+ StringChecks.matches("jump_home_from_x5", from));
        // 从X5页面跳回首页时切换到答题页
        if (StringChecks.matches("jump_home_from_x5", from)) {
            // Both views are null until the first window focus, in which case the jump is dropped.
            if (bottomNavigationView != null && viewPager != null) {
                int i = bottomNavigationView.getIndexByKey("key_answer_page");
                // Pager and bar are set separately so they agree even when the page is already
                // current and the pager fires no selection callback.
                viewPager.setCurrentItem(i, true);
                bottomNavigationView.selectItem(i);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        setContentView(R.layout.activity_home);
        shareGuideView = findViewById(R.id.share_guide_bg);
        shareView = findViewById(R.id.share_view);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin derives from screen size and topMarginRatio; the button is pinned to the
        // parent's right edge.
        layoutParams.topMargin = (int) (DensityUtils.getScreenSize(this)[1]  * topMarginRatio);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareView.setLayoutParams(layoutParams);
        // Runs before Bootstrap and the account and reward-video listeners are set up.
        initialize();
        Bootstrap.init(this);
        AccountManager.getInstance().addListener(this);
        RewardVideoManager.getInstance().addListener(this);

    }

    /**
     * 初始化主页
     */
    private void initialize() {
        // Needed for onMessageEvent to receive posts; onDestroy unregisters only if still
        // registered.
        MessageBus.getDefault().register(this);
        // The result comes back through onRequestPermissionsResult to the annotated callbacks
        // below.
        requestPermissions();
        tabs = new ArrayList<TabIndexManager.NavigationTab>();
        tabs.addAll(TabIndexManager.getNavigationList());
        AppConfig.addListener(this);
        registerReceivers();
        // Handler bound to the main looper; the popup is shown about 5000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PopupManager.getInstance().showPopup(HomeActivity.this, GlobalConfig.getInstance().getPopupData());
            }
        }, 5000);

    }

    /**
     * EventBus监听处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger.log("HomeActivityTag", "onMessageEvent code=" + event.messageCode + "oldCode="
                + lastMessageCode);
        // Code 2 carries a tab key in value; other codes are only recorded.
        if (event.messageCode == 2) {
            selectPageByKey(event.value);
        }
        lastMessageCode = event.messageCode;
    }


    /**
     * 根据key选中TAB页
     */
    private void selectPageByKey(String key) {
        // Same sync as onNewIntent but without animation; the key is resolved by the navigation
        // bar.
        int index = bottomNavigationView.getIndexByKey(key);
        if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
        bottomNavigationView.selectItem(index);

    }

    /***
     * 注册时钟广播和分享状态广播接收器
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // Time ticks arrive once a minute and only reach receivers registered in code, as here.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, intentFilter);


        intentFilter = new IntentFilter();
        // App-local broadcast carrying invite_rule and invite_url, handled by ShareClickReciver.
        intentFilter.addAction("update_share_stu");
        shareReceiver = new ShareClickReciver();
        LocalBroadcastManager.getInstance(this).registerReceiver(shareReceiver, intentFilter);
    }


    private void setupViewPager() {
        // Called once from onWindowFocusChanged; until then viewPager and bottomNavigationView are
        // null.
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps up to five pages on each side alive so switching tabs does not recreate their
        // fragments.
        viewPager.setOffscreenPageLimit(5);// 不销毁
        viewPager.addOnPageChangeListener(new PageChangeListener());
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        // Restores the static index, which is 0 on a first launch in the process.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Jumps to the key_my_page tab; requires setupViewPager to have run first.
     */
    public void setCurrentItem() {
        viewPager.setCurrentItem(bottomNavigationView.getIndexByKey("key_my_page"));
        bottomNavigationView.selectItem(bottomNavigationView.getIndexByKey("key_my_page"));
    }

    /**
     * 去请求系统权限
     */
    private void requestPermissions() {
        PermissionRequester.from(this).setRequestCode(BASIC_PERMISSION_REQUEST_CODE).setPermissions(permissions).request();
    }

    /**
     * 拒绝并且不会再询问的回调
     */
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        Logger.log("bobge", "OnMPermissionNeverAskAgain");
        // Only this path shows a dialog; the report's first argument is true here and false in
        // OnMPermissionDenied.
        DialogHelper.createPermissionDeniedDialog(this, getResources().getString(R.string.dialog_permission_main_content)).show();
        PermissionReporter.reportDenied(true, permissions);
        // Each of the three permission callbacks calls CookieUtils.init, so it runs whatever the
        // user chooses.
        CookieUtils.init();

    }

    /**
     * 禁止请求权限回调
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        Logger.log("bobge", "OnMPermissionDenied");
        PermissionReporter.reportDenied(false, permissions);
        CookieUtils.init();

    }

    /**
     * 同意权限回调
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        Logger.log("bobge", "requestLocationFailed OnMPermissionNeverAskAgain");
        CookieUtils.init();

    }


    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Once set it is never cleared, so this adapter keeps the four default tabs even if tab
         * data appears later.
         */
        private boolean fallbackMode = false;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (tabs == null || tabs.size() == 0) {
                fallbackMode = true;
            }
            // E.g. three tabs give a count of 3, while a null or empty list gives 4.
            return tabs == null || tabs.size() == 0 || fallbackMode ? 4 : tabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            String fragmentName = "";
            Bundle bundle = new Bundle();
            if (tabs == null || tabs.size() == 0 || fallbackMode) {
                fallbackMode = true;
                // The helper names the fragment class by position and fills bundle, which becomes
                // the fragment's arguments.
                fragmentName = TabFragmentHelper.getFragmentNameByIndex(position, bundle);
            } else {
                fragmentName = TabFragmentHelper.getTabFragmentName(tabs, position, bundle);
            }

            // Creates the fragment by class name through reflection with bundle as its arguments.
            return Fragment.instantiate(HomeActivity.this, fragmentName, bundle);
        }


        /**
         * 记录已创建的fragment
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns an existing or new fragment; the cast requires every tab
            // fragment to extend BaseFragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.add((BaseFragment) fragment);
            return fragment;
        }

    }

    @Override
    public void onBackPressed() {
        Logger.log("HomeActivityTag", "onBackPressed");
        // Two presses within 1500 ms send the app to the launcher instead of finishing; e.g.
        // presses at 0 ms and 1200 ms leave, while 0 ms then 2000 ms only shows the toast again.
        if (System.currentTimeMillis() - lastBackTime <= 1500L) {
            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            } catch (Exception e) {
                // Only if launching the home screen throws does the activity finish and the
                // process exit.
                finish();
                System.exit(0);
            }
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Starting at 0 means the first press is always far more than 1500 ms later, so it only shows
     * the toast.
     */
    long lastBackTime = 0L;

    public void call(boolean enabled) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every cleanup step shares one try block, so one failing unregister skips those after it
        // and the error is swallowed.
        try {
            if (MessageBus.getDefault().isRegistered(this)) {
                MessageBus.getDefault().unregister(this);
            }
            AppConfig.removeListener(this);
            AccountManager.getInstance().removeListener(this);
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
            if (shareReceiver!=null){
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shareReceiver);
            }

        } catch (Exception e) {
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("bobge", "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            case BASIC_PERMISSION_REQUEST_CODE:
                // 基本功能权限回调
                PermissionRequester.handleResult(this, requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 每两小时的整点时间
     */
    private String[] timeSlots = {"00:00", "02:00", "04:00", "06:00", "08:00", "10:00",
            "12:00", "14:00",
            "16:00", "18:00", "20:00", "22:00",
            "24:00"};

    class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    // HH gives a 24-hour clock, so the string is always two-digit hour, colon,
                    // two-digit minute.
                    SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");
                    String mCurrtentTime = mTimeFormat.format(new Date());
                    Logger.log("bobge", "mCurrtentTime=" + mCurrtentTime);
                    String minutes = mCurrtentTime.split(":")[1];
                    // Only proceeds exactly on the hour and while the activity is in the
                    // foreground, e.g. 14:00 passes but 14:05 returns.
                    if (!"00".equals(minutes) || !isForeground) {
                        return;
                    }
                    for (int i = 0; i < timeSlots.length; i++) {
                        if (mCurrtentTime.equals(timeSlots[i])) {
                            if (bottomNavigationView != null) {
                            }
                        }
                    }
                    break;

            }
        }
    }

    private boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //只在第一次获得焦点时初始化ViewPager
        if (hasFocus && firstFocus) {
            firstFocus = false;
            setupViewPager();
        }
    }


    class ShareClickReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_share_stu":
                    inviteRule = intent.getIntExtra("invite_rule", 1); // 0 不显示分享按钮
                    // Captured by the guide click listener below and opened in the share web page.
                    String  inviteUrl = intent.getStringExtra("invite_url");
                    Logger.print(">>>>invite_rule"+inviteRule +" currIndex "+currentIndex);
                    if (shareView != null) {
                        // Any value other than 0 shows the button regardless of the current tab,
                        // whereas onPageSelected and onResume show it only for exactly 1.
                        if(inviteRule==0) {
                            shareView.setVisibility(View.GONE);
                        }  else {
                            shareView.setVisibility(View.VISIBLE);
                            // Defaults to true, so the guide shows until the flag is cleared by a
                            // share click or a guide click from a logged-in, non-tourist user.
                            if (SpUtils.getBoolean("file_user_data", "share_guide_first", true)) {
                                shareView.updateData(intent,true);
                                shareGuideView.setVisibility(View.VISIBLE);
                                BoxTrackerReporter.reportEvent("b_show_share_guide", null);
                                shareView.setOnClickCallBack(new ShareView.ShareClickListener() {
                                    @Override
                                    public void onShareClick() {
                                        Logger.print(">>>>home onClick"   );
                                        shareGuideView.setVisibility(View.GONE);
                                        SpUtils.putBoolean("file_user_data", "share_guide_first", false);
                                    }
                                });

                                shareGuideView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a logged-in user who is not a tourist clears the
                                        // flag and opens the invite page; anyone else gets the
                                        // login dialog and the guide stays.
                                        if (AccountManager.getInstance().isLogin() && !AccountManager.getInstance().isTourist()){
                                            SpUtils.putBoolean("file_user_data", "share_guide_first", false);
                                            shareGuideView.setVisibility(View.GONE);
                                            shareView.hidePop();
                                            BoxTrackerReporter.reportEvent("b_show_share_guide_click", null);
                                            X5WebViewShareActivity.startWebViewActivity(HomeActivity.this,inviteUrl, null);
                                        }else {
                                            DialogHelper.createWxLoginDialog(HomeActivity.this);
                                        }

                                    }
                                });
                            } else {

                                // With the guide already seen, the overlay is hidden and its click
                                // handler removed so it cannot still respond.
                                shareView.updateData(intent,false);
                                shareGuideView.setVisibility(View.GONE);
                                shareGuideView.setOnClickListener(null);
                            }

                        }

                    }
                    break;
                default:
                    break;
            }
        }

    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int pos) {
            // The only writer of currentIndex, so onResume and the next setupViewPager follow the
            // last page shown.
            currentIndex = pos;
            bottomNavigationView.selectItem(pos);
            Logger.log("AppBoxHomeActivity--","onPageSelected pos  " + pos +" invite_rule "+inviteRule);
            if (shareView!=null) {
                if (pos == 0) {
                    if (inviteRule == 1) {
                        shareView.setVisibility(View.VISIBLE);
                    }
                } else  {
                    shareView.setVisibility(View.GONE);
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
