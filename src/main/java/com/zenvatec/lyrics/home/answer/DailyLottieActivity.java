/*
 * Shows a daily lucky-box screen. On creation it checks the network; when online it binds the
 * views and posts one request, and a successful JSON reply fills a scrolling ticker of lucky
 * users, a list of lucky items and a level progress bar. When offline it hides the content behind
 * a no-network frame whose refresh button retries the bind and fetch once a connection exists. The
 * activity stays registered on the message bus from onCreate to onDestroy, and bus events can
 * close the page or start a new fetch. luckyList and adapter are shared: bindViews builds an
 * adapter over the current list, and each reply swaps in the server's list.
 */
package com.zenvatec.lyrics.home.answer;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.customview.NoNetWitheFrameLayout;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.AutoVerticalScrollTextView;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;
import com.zenvatec.lyrics.customview.LevelBoxProgressView;
import com.zenvatec.lyrics.home.answer.adapter.LottieItemAdapter;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.StringCallBack;
import app.lyrics.AutoScrollTextHelper;
import app.lyrics.MessageBus;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DailyLottieActivity extends AppBoxBaseActivity {

    //RecyclerView
    private RecyclerView recyclerView;
    /**
     * Starts empty in onCreate so the first adapter has a list. Each successful reply replaces it
     * with the response's own list object instead of filling it in place.
     */
    private List<LottieEntry.DataBean.LuckyListBean> luckyList;
    private LottieItemAdapter adapter;
    private AutoVerticalScrollTextView scrollTextView;
    /**
     * Kept so a running ticker can be stopped before a new one starts, and again in onDestroy.
     */
    private AutoScrollTextHelper userScroller;
    private NoNetWitheFrameLayout netFrameLayout;
    private LevelBoxProgressView levelBoxProgressView;

    @Override
    public String getPageName() {
        return "p_daily_lottie";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_lottie);
        // Paired with the unregister call in onDestroy; between the two, onMessageEvent receives
        // events on the main thread.
        MessageBus.getDefault().register(this);
        // Must come before bindViews, which hands this list to the new adapter.
        luckyList = new ArrayList<>();
        bindViews();
        // bindViews has already run once above. The online path in setupNetFrame binds again,
        // which replaces the adapter with a fresh one over the same list.
        setupNetFrame();
    }

    // fetch the daily lucky box info
    private void fetchDailyLottieData() {
        RetrofitHttpManager
                .post("http://api.example/ent/reward/lucky_box_info")
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The callback's response object is cast to String here, outside the try
                        // block below.
                        parseLottieResponse((String) response);
                    }

                    public void parseLottieResponse(String response) {
                        // Passes the raw reply on to the base callback before this class does its
                        // own parsing.
                        super.onSuccess(response);
                        Logger.log("DailyLottieData success", response);
                        // The try covers both parsing and showLottieData, so a malformed reply or
                        // a null data section is only logged and the page keeps its current
                        // content.
                        try {
                            LottieEntry info = new Gson().fromJson(response, LottieEntry.class);

                            if (info != null) {
                                // Only a code of 1 updates the screen; any other code, or a null
                                // result from Gson, leaves the views as they are.
                                if (info.getCode() == 1) {
                                    showLottieData(info);
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("DailyLottieData success", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // A failure is only logged; no error view is shown and no retry is made.
                        Logger.log("DailyLottieData error", e.getMessage());
                    }
                });

    }

    /**
     * Each of the three sections updates only when its part of the reply is non-null, so a reply
     * missing one part leaves that view unchanged.
     */
    private void showLottieData(LottieEntry data) {
        // show lucky users
        if (data.getData().getLucky_users() != null) {
            // The user list is copied into a new ArrayList before it is handed to the helper.
            ArrayList users = new ArrayList<>(data.getData().getLucky_users());
            // Stopping the old helper first keeps two tickers from driving the same text view
            // after a repeated fetch.
            if (userScroller != null) {
                userScroller.stop();
            }
            userScroller = new AutoScrollTextHelper(scrollTextView, users);
            userScroller.setDuration(5000L).start();
        }

        // show lucky list
        if (data.getData().getLucky_list() != null) {
            luckyList.clear();
            // The previous list is emptied first, then the field points at the server's list for
            // the adapter and later fetches.
            luckyList = data.getData().getLucky_list();
            // bindViews always creates an adapter, so normally the existing one is updated; the
            // else branch covers only a null adapter.
            if (adapter != null) {
                adapter.updateItems(luckyList);
            } else {
                adapter = new LottieItemAdapter(this, luckyList);
                recyclerView.setAdapter(adapter);
            }
        }

        // refresh progressbar data
        if (data.getData().getLucky_levels() != null) {
            QuestionEntity questionEntity = new QuestionEntity();

            List<QuestionEntity.LuckyLevels> list = new ArrayList<>();
            // Copies only icon and level into the type the progress view expects; for example,
            // three levels in the reply give a list of three.
            for (LottieEntry.DataBean.LuckyLevelsBean item : data.getData().getLucky_levels()) {
                QuestionEntity.LuckyLevels luckyLevels = new QuestionEntity.LuckyLevels();
                Logger.log("LevelBoxProgressView", item.getLevel() + "");
                luckyLevels.setIcon(item.getIcon());
                luckyLevels.setLevel(item.getLevel());
                list.add(luckyLevels);
            }
            Logger.log("LevelBoxProgressView", list.size() + "");
            questionEntity.setLucky_levels(list);
            questionEntity.setLucky_game_max(data.getData().getLucky_game_max());
            questionEntity.setLucky_desc(data.getData().getLucky_desc());
            questionEntity.setLucky_game_count(data.getData().getLucky_game_count());
            // The extract level is fixed at -1 here rather than read from the reply, and the view
            // is given the string "lottie".
            questionEntity.setLucky_extract_level(-1);
            levelBoxProgressView.setData(this, questionEntity, "lottie");
        }
    }

    private void setupNetFrame() {
        //404界面设置
        netFrameLayout = findViewById(R.id.net_frame_layout);
        // The 404 view and its back button both start hidden and are shown only on the offline
        // path.
        netFrameLayout.set404Visiable(false);
        netFrameLayout.setbackVisiable(false);
        //检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            netFrameLayout.set404Visiable(true);
            findViewById(R.id.layout_content).setVisibility(View.GONE);

            //刷新按钮
            netFrameLayout.setRefreshListener(new NoNetWitheFrameLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    // While still offline the tap does nothing, so the user can try again. Once
                    // online it restores the content, rebinds the views and fetches.
                    if (NetworkUtils.isNetworkAvailable(DailyLottieActivity.this)) {
                        netFrameLayout.set404Visiable(false);
                        findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                        bindViews();
                        fetchDailyLottieData();
                    }
                }
            });

            //返回
            netFrameLayout.setbackVisiable(true);
            netFrameLayout.setbackListener(new NoNetWitheFrameLayout.BackClickListener() {
                @Override
                public void onBackClick() {
                    finish();
                }
            });

        } else {
            bindViews();
            fetchDailyLottieData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Code 2 closes the page and code 6 fetches again; all other codes are ignored.
        switch (event.messageCode) {
            case 2:
                finish();
                break;
            case 6:
                fetchDailyLottieData();
                break;
        }
    }

    /**
     * May run more than once. Each call sets the click listeners again and installs a fresh
     * adapter over the current luckyList, replacing any earlier adapter.
     */
    private void bindViews() {

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The continue button closes the page, just as the back button does.
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // handle scroll text view
        scrollTextView = (AutoVerticalScrollTextView) findViewById(R.id.autoScrollTextView);

        // handle recyclerview
        recyclerView = findViewById(R.id.lottie_recycler);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LottieItemAdapter(this, luckyList);
        recyclerView.setAdapter(adapter);


        netFrameLayout = findViewById(R.id.net_frame_layout);

        levelBoxProgressView = (LevelBoxProgressView) findViewById(R.id.levelBoxProgressView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker, then ends the bus registration made in onCreate.
        if (userScroller != null) userScroller.stop();
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        // The status bar takes the color_FDA133 resource with a dark font, and
        // fitsSystemWindows(true) keeps the content from sitting under the bar.
        ImmersionBar.with(this).statusBarColor(R.color.color_FDA133).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }
}
