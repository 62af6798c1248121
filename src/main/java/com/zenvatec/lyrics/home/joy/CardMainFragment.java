/*
 * Shows the lottery home page: a list of scratch cards and a lucky-guess button whose look and
 * hint follow a draw countdown. LotteryHomeLoader posts one request. parseList turns the reply
 * into a title row, the cards open now and, when there are none, a bottom row, and it stores the
 * page-level values in fragment fields. onLoadFinished hands those values to the adapter and calls
 * refreshLotteryViews, which runs a one-second CountDownTimer over the static
 * guessCountdownRemaining and queues reloads on uiHandler while a draw opens. UpdateReceiver lets
 * other screens ask for a reload or a scroll, and onDestroyView stops the timers, the queued
 * reloads and the receiver.
 */
package com.zenvatec.lyrics.home.joy;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.TitleView;
import com.zenvatec.lyrics.home.joy.adapter.LotteryHomeAdapter;
import com.zenvatec.lyrics.home.joy.entry.LotteryHomeEntry;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.BaseLoader;
import app.lyrics.PagedDataLoader;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.AppConfig;
import app.lyrics.ToastUtils;
import app.lyrics.TimeFormatUtils;
import app.lyrics.Logger;
import app.lyrics.SpUtils;
import app.lyrics.StringChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Gets its list, loader and layout from BaseRecyclerViewFragment through the overrides below. The
 * other methods add the lottery header, the countdown and the first-use guide on top of that base.
 */
public class CardMainFragment extends BaseRecyclerViewFragment {

    private TextView lotteryButton;
    private TextView moneyView;
    private TextView hintView;
    private TextView timeView;
    /**
     * These hold values from the last successful parseList. onLoadFinished and refreshLotteryViews
     * read them, so they describe the latest reply until the next one parses.
     */
    private long scratchCardCountdown = 0;
    private long luckyGuessCountdown = 0;
    private String scratchCardDesc;
    private boolean scratchCardIsVideo;
    private TitleView titleView;
    private NestedScrollView scrollView;
    private ImageView guideImage;
    private View backView;

    /**
     * Static, so every instance shares it. parseList overwrites it on each successful load, and
     * onClick reads it and passes it to LotteryGuessActivity.
     */
    public static int luckyGuessStatus = 0;// 0->guess,1->guess wait，2->get reward
    /**
     * Counts back-to-back reloads while the draw opens. refreshLotteryViews stops queuing them at
     * 6 and resets the count to 0 in any other state.
     */
    private int openingRetryCount = 0;
    private UpdateReceiver updateReceiver;
    private LotteryHomeLoader dataLoader;
    /**
     * Seconds left until the draw. The timer from startCountdown takes one off per tick. It is
     * static, so onClick sees the live value. Once it drops below zero, ticks do nothing.
     */
    public static long guessCountdownRemaining = 0;
    private CountDownTimer countDownTimer;
    /**
     * Holds the delayed reload runnables. It is cleared in onDestroyView and when an update_home
     * broadcast for the guess page arrives.
     */
    private Handler uiHandler = new Handler();

    @Override
    public View createHeaderView() {
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public String getPageName() {
        return "p_lottery";
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_main_fragment;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // buildRequest ignores pageIndex, so one request fills the whole list.
        return false;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return new LotteryHomeAdapter(getContext(), dataLoader);
    }

    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public BaseLoader createLoader() {
        dataLoader = new LotteryHomeLoader(false);
        return dataLoader;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The receiver registered here is unregistered in onDestroyView, so it lives as long as
        // the view.
        registerUpdateReceiver();
        bindViews(rootView);
        initDataLoader();
        return rootView;
    }

    private void initDataLoader() {
        dataLoader = new LotteryHomeLoader(false);
    }

    private void registerUpdateReceiver() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_login");
        intentFilter.addAction("update_home");
        intentFilter.addAction("scroll_to_top");
        // Because it is registered with LocalBroadcastManager, only broadcasts sent through that
        // manager in this process reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
    }

    private void bindViews(View view) {
        lotteryButton = view.findViewById(R.id.lottery_button);
        lotteryButton.setOnClickListener(this);
        moneyView = view.findViewById(R.id.tv_money);
        hintView = view.findViewById(R.id.tv_hint);
        timeView = view.findViewById(R.id.tv_time);
        scrollView = view.findViewById(R.id.nest_scroll_view);
        guideImage = view.findViewById(R.id.img_guide);
        backView = view.findViewById(R.id.view_back);
        titleView = view.findViewById(R.id.title_view);
        RelativeLayout layMain = view.findViewById(R.id.lay_main);
        // When friendsAb is 1, the title bar shows its extra view and the main layout drops its
        // padding.
        if (AppConfig.friendsAb == 1) {
            titleView.showHowView();
            layMain.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lottery_button:
                BoxTrackerReporter.reportEvent("b_click_lottery_button", null);
                // The checks run in order. With status 1 and no time left, the draw is opening;
                // with 1 to 60 seconds left, it is about to open. Either case shows a toast and
                // does not open the guess screen. For example, 45 seconds left with status 1
                // matches the second check.
                if (guessCountdownRemaining <= 0 && luckyGuessStatus == 1) {
                    ToastUtils.show(BaseApplication.getHostContext(), "正在开奖，请等待开奖", Toast.LENGTH_LONG);
                    return;
                }

                if (guessCountdownRemaining <= 60 && guessCountdownRemaining > 0 && luckyGuessStatus == 1) {
                    ToastUtils.show(BaseApplication.getHostContext(), "临近开奖，请等待开奖", Toast.LENGTH_LONG);
                    return;
                }

                // In every other case the guess screen opens, and it picks its first page from the
                // status passed here.
                LotteryGuessActivity.startLotteryGuessActivity(getContext(), luckyGuessStatus);

                break;
            case R.id.view_back:
                // Closes the first-use guide and stores the flag as false, so refreshLotteryViews
                // will not show the guide again.
                if (guideImage != null && guideImage.getVisibility() == View.VISIBLE) {
                    guideImage.setVisibility(View.GONE);
                    guideImage.clearAnimation();
                    backView.setVisibility(View.GONE);
                    SpUtils.putBoolean("file_lottery_data", "key_first_use_lottery", false);
                }
                break;
        }
    }

    public void onPageVisible() {
        // Only when the page is visible to the user does the status bar switch to light icons and
        // text.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(false).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ticks write to timeView and lotteryButton, and the adapter's to its title row, so both
        // timers must stop along with the views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adapter != null) {
            ((LotteryHomeAdapter) adapter).cancelCountDown();
        }
        // Drops queued delayed reloads, so none fires after the view is gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // paused comes from the base class. A page that turns visible while paused gets its status
        // bar set later, in onResume.
        if (isVisibleToUser && !paused) {
            onPageVisible();
        }

    }

    @Override
    public void showContentView() {
        // Each state toggles scrollView together with recyclerView, so the scroll container is
        // visible only when the content is.
        refreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, true);
        setViewVisible(scrollView, true);
        setViewVisible(errorView, false);
    }

    @Override
    public void showLoadingView() {
        setViewVisible(loadingView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showErrorView() {
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideAllViews() {
        refreshLayout.setRefreshing(false);
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(errorView, false);
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so onReceive can touch views and the
     * timer directly.
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringChecks.isEqual("update_home", intent.getAction())) {
                // Reloads unless the loader reports status 3. The reload ends in onLoadFinished,
                // which redraws the header.
                if (baseCommonDataLoader != null && baseCommonDataLoader.getLoadStatus() != 3) {
                    baseCommonDataLoader.loadNormal(null);
                }
                // For the guess page, the timer and any queued reloads stop here. If time remains,
                // the reload started above restarts the countdown through refreshLotteryViews.
                if (Objects.equals(intent.getStringExtra("page"), "guess")) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (uiHandler != null) {
                        uiHandler.removeCallbacksAndMessages(null);
                    }
                    countDownTimer = null;

                }
            } else if (StringChecks.isEqual("scroll_to_top", intent.getAction())) {
                if (scrollView != null && recyclerView != null) {
                    // Scrolls the outer scroll view down by the list's on-screen y position, which
                    // brings the list toward the top.
                    int[] location = new int[2];
                    recyclerView.getLocationOnScreen(location);
                    scrollView.fling(location[1]);
                    scrollView.smoothScrollBy(0, location[1]);
                }
            }

        }
    }


    /**
     * Loads the single-page lottery home data. Each parsed reply writes into the enclosing
     * fragment's fields before the list is returned.
     */
    class LotteryHomeLoader extends PagedDataLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        public LotteryHomeLoader(boolean cache) {
            super(cache);
        }

        @Override
        public List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> parseList(JSONObject response) {
            Logger.debug("CardMainFragment", response.toString());
            try {
                // Any exception here ends in the catch below and returns null. That includes a
                // reply with no data object, which fails at the getData() calls.
                LotteryHomeEntry lotteryHomeEntry = new Gson().fromJson(response.toString(), LotteryHomeEntry.class);
                if (lotteryHomeEntry != null) {
                    // Only code 1 counts as success. Any other code shows a retry toast and
                    // returns null.
                    if (lotteryHomeEntry.getCode() == 1) {
                        luckyGuessStatus = lotteryHomeEntry.getData().getLucky_guess_status();
                        scratchCardCountdown = lotteryHomeEntry.getData().getScratch_card_countdown();
                        scratchCardDesc = lotteryHomeEntry.getData().getScratch_card_desc();
                        luckyGuessCountdown = lotteryHomeEntry.getData().getLucky_guess_countdown();
                        scratchCardIsVideo = lotteryHomeEntry.getData().isScratch_card_is_video();
                        Logger.debug("alice", "lucky_guess_status=" + luckyGuessStatus);
                        Logger.debug("alice", "lucky_guess_countdown=" + luckyGuessCountdown);
                        List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> list = new ArrayList<>();
                        // A successful reply always starts with a synthetic row whose id is title.
                        // It carries the scratch countdown and description for the adapter's
                        // header.
                        LotteryHomeEntry.DataBean.ScratchCardInfoBean scratchCardInfoBeanTitle = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                        scratchCardInfoBeanTitle.set_id("title");
                        scratchCardInfoBeanTitle.setCountDown(scratchCardCountdown);
                        scratchCardInfoBeanTitle.setDesc(scratchCardDesc);
                        list.add(scratchCardInfoBeanTitle);
                        if (lotteryHomeEntry.getData().getScratch_card_info() != null) {
                            for (LotteryHomeEntry.DataBean.ScratchCardInfoBean scratchCardInfoBean : lotteryHomeEntry.getData().getScratch_card_info()) {
                                // Card times are in seconds, so they are scaled to milliseconds
                                // before the comparison. A card is listed only once that time has
                                // passed. For example, 5 becomes 5000 ms, which is earlier than
                                // the current clock, so the card is added.
                                if ((scratchCardInfoBean.getNext_scratch_card_time() * 1000L) < System.currentTimeMillis()) {
                                    list.add(scratchCardInfoBean);
                                }
                            }
                        }
                        // A size of 1 means only the title row survived, so a bottom row with a
                        // message that the cards are used up is appended.
                        if (list.size() == 1) {
                            LotteryHomeEntry.DataBean.ScratchCardInfoBean scratchCardInfoBeanBottom = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                            scratchCardInfoBeanBottom.set_id("bottom");
                            scratchCardInfoBeanBottom.setDesc("卡片已刮完，请等待刷新");
                            list.add(scratchCardInfoBeanBottom);
                        }
                        Logger.debug("CardMainFragment", list.size() + "");
                        return list;

                    } else {
                        ToastUtils.show(BaseApplication.getContext(), "请重试!", Toast.LENGTH_SHORT);
                    }

                }

            } catch (Exception e) {
                Logger.debug("CardMainFragment", e.getMessage());
            }
            return null;
        }

        @Override
        public void onLoadResult(int status, String message) {
            // Shows the same retry toast whatever the status and message.
            ToastUtils.show(BaseApplication.getContext(), "请重试!", Toast.LENGTH_SHORT);
        }

        @Override
        public PostRequest buildRequest(int requestType, int pageIndex) {
            // The request body is the same for every requestType and pageIndex: a client version
            // and the device id.
            Map<String, String> map = new HashMap<>();
            map.put("client_version", "1.0.7.1");
            map.put("device_id", GlobalConfig.getInstance().getDeviceId());
            return RetrofitHttpManager.post("http://api.lyrics.example/ent/lottery/first_page_info").params(map);
        }

        @Override
        public void onLoadFinished(int requestType, int params, int pageRequestType) {
            Logger.debug("CardMainFragment", pageRequestType + "");
            // Pushes the stored video flag and scratch countdown into the adapter before redrawing
            // it, then updates the guess header from the same reply.
            if (adapter != null) {
                ((LotteryHomeAdapter) adapter).setNeedWatchAd(scratchCardIsVideo);
                ((LotteryHomeAdapter) adapter).setCountDownMillis(scratchCardCountdown);
                adapter.notifyDataSetChanged();
            }
            refreshLotteryViews();
        }

    }

    /**
     * Runs after every load. A positive guess countdown shows the hint and time in place of the
     * money view and restarts the timer. Zero or less shows the money view instead.
     */
    private void refreshLotteryViews() {
        if (luckyGuessCountdown > 0) {
            hintView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            moneyView.setVisibility(View.GONE);
            timeView.setText(TimeFormatUtils.formatCountdown(luckyGuessCountdown));
            startCountdown(luckyGuessCountdown);
        } else {
            hintView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            moneyView.setVisibility(View.VISIBLE);
        }
        Logger.debug("alice", "lucky_guess_status=" + luckyGuessStatus + "lucky_guess_countdown=" + luckyGuessCountdown);
        // While the draw is being opened, reload a few times in a row until the result arrives
        if (luckyGuessCountdown == 0 && luckyGuessStatus == 1 && openingRetryCount < 6) {
            Logger.debug("alice", "lottery_guess_opening");
            lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("alice", "mBaseCommonDataLoader.loadData(null);");
                    if (baseCommonDataLoader != null) {
                        baseCommonDataLoader.loadNormal(null);
                    }
                }
            }, 10000);
            // Each queued reload comes back here through onLoadFinished. While the status stays 1
            // and the countdown stays 0, the count goes 0 to 6 over six reloads, one every 10
            // seconds. The seventh pass finds 6, takes the else branch, resets the count and
            // queues nothing.
            openingRetryCount++;
        } else {
            openingRetryCount = 0;
        }
        // Statuses 2 and 0 pick their drawables here. For status 1 the background stays as set
        // above or by the timer ticks.
        if (luckyGuessStatus == 2) {
            lotteryButton.setBackgroundResource(R.drawable.lottery_get_reward);
        } else if (luckyGuessStatus == 0) {
            lotteryButton.setBackgroundResource(R.drawable.lottery_button_back);
        }

        // The flag defaults to true, so the guide shows on each refresh until the back view is
        // tapped and onClick stores false.
        if (SpUtils.getBoolean("file_lottery_data", "key_first_use_lottery", true)) {
            //展示引导图
            if (scrollView != null && recyclerView != null) {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                scrollView.fling(location[1]);
                scrollView.scrollTo(0, location[1]);

                guideImage.setVisibility(View.VISIBLE);
                // Moves the guide image from 50 px above its place to 50 px below over 600 ms,
                // then back again, with no end.
                TranslateAnimation animation = new TranslateAnimation(0f, 0f, -50f, 50f);
                animation.setDuration(600);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatCount(ValueAnimator.INFINITE);
                animation.setRepeatMode(ValueAnimator.REVERSE);
                animation.start();
                guideImage.setAnimation(animation);

                // A tap on the back view goes to onClick, which removes the guide.
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(this);
            }

        }
    }


    /**
     * Cancels any earlier timer first, so only one timer takes from the shared counter.
     */
    private void startCountdown(long countDownTime) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        guessCountdownRemaining = countDownTime;
        // A total of Integer.MAX_VALUE ms, about 24.8 days, keeps the timer ticking each second.
        // It stops through cancel, and onFinish does nothing.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts seconds down from the given value. From 62, ticks give 61, 60 and then
                // 59, where the button switches to the wait drawable. At 0 it shows the opening
                // drawable and, with status 1, asks for a reload 2 seconds later. Later ticks go
                // negative and return at once.
                if ((--guessCountdownRemaining) < 0) return;
                if (guessCountdownRemaining > 0) {
                    timeView.setText(TimeFormatUtils.formatCountdown(guessCountdownRemaining));
                    if (guessCountdownRemaining < 60)
                        lotteryButton.setBackgroundResource(R.drawable.lottery_guess_wait);
                } else {
                    lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
                    if (luckyGuessStatus == 1) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("alice", "mBaseCommonDataLoader.loadData(null);");
                                if (baseCommonDataLoader != null) {
                                    baseCommonDataLoader.loadNormal(null);
                                }
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onResume() {
        // Sets the status bar again each time the page resumes, the same as setUserVisibleHint
        // does.
        super.onResume();
        onPageVisible();
    }


}
