/*
 * Runs a reward page with two progress bars for phone fragments and withdrawal fragments, a
 * nine-cell lottery wheel and a daily sign-in grid. onCreate binds the views, then loadInfo
 * fetches the page state and renderData fills the widgets. renderData also caches luckyChance,
 * todayCount, signBtnStatus and signEnd, which the click handlers check before doing anything. A
 * draw or a sign-in first plays a rewarded video, and only a rewarded callback calls
 * requestLottery or requestSign; each of those calls loadInfo again on success. requestLottery
 * stores lotteryDialogInfo, which the wheel's finish callback reads to show the result dialog and
 * then clears.
 */
package com.zenvatec.lyrics.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.AutoVerticalScrollTextView;
import com.zenvatec.lyrics.home.answer.adapter.FragmentSignAdapter;
import com.zenvatec.lyrics.home.answer.entity.FragmentLotteryEntry;
import com.zenvatec.lyrics.home.answer.entity.FragmentPhoneEntry;
import com.zenvatec.lyrics.home.answer.entity.FragmentSignEntry;
import com.zenvatec.lyrics.lottery.LotteryDialogView;
import com.zenvatec.lyrics.lottery.LotteryFragmentView;

import com.lannevel.box.BaseApplication;
import app.lyrics.AutoScrollTextHelper;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.DialogHelper;
import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.RewardVideoManager;
import app.lyrics.StringCallBack;
import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneFragmentActivity extends AppBoxBaseActivity implements View.OnClickListener {

    /**
     * Nine wheel cells rebuilt by renderData on every load: eight prize entries from the server,
     * plus a label-only entry at index 4 for the draw button.
     */
    private List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoList;
    private LotteryFragmentView lotteryFragmentView;
    /**
     * Replaced on every render and stopped before replacement and in onDestroy, so only one helper
     * drives autoScrollTextView at a time.
     */
    private AutoScrollTextHelper winnerScroller;
    private ImageView logoImage;
    private RecyclerView signRecycler;
    private FragmentSignAdapter signAdapter;
    private AutoVerticalScrollTextView autoScrollTextView;
    private TextView progressText;
    private TextView progressTotalText;
    private ProgressBar phoneProgressBar;
    private NestedScrollView scrollView;
    private TextView signButton;
    private RelativeLayout lotteryLayout;
    private RelativeLayout signLayout;
    private TextView lotteryTitleText;
    private TextView redProgressText;
    private TextView redProgressTotalText;
    private ProgressBar redProgressBar;
    /**
     * Remaining draw chances from the server. It is never decremented here; it changes only when
     * loadInfo runs again after a draw.
     */
    private int luckyChance = 0;
    //signBtnStatus是否可以签到，1可以，0不可以
    private int signBtnStatus = 1;
    //是否已经签到完成
    private int signEnd = 0;
    //今日已经抽奖了几次
    private int todayCount = 0;
    /**
     * Set while a sign-in ad is pending, so repeated taps on the sign button are ignored until the
     * ad fails or reports back.
     */
    private boolean signRequesting = false;
    private View guideWithdrawView;
    /**
     * Result of the last successful draw, waiting for the wheel to stop. When it is null the
     * finish callback does nothing, so a spin with no fetched result shows no dialog.
     */
    private FragmentLotteryEntry.DataBean.DialogInfoBean lotteryDialogInfo;
    /**
     * The one pulse animation on the withdraw guide. It is cancelled before a new one starts, when
     * sign-in is unavailable, in hideGuide and in onDestroy.
     */
    private AnimatorSet guideAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_fragment);
        luckyInfoList = new ArrayList<>();
        initView();

        loadInfo();
    }

    private void initView() {
        lotteryFragmentView = findViewById(R.id.lotteryview);
        // The tap handler filters out draws that are not allowed, then sends allowed ones through
        // a rewarded video before any server request is made.
        lotteryFragmentView.setOnLuckyClickLinster(new LotteryDialogView.OnLuckyClickListener() {
            @Override
            public void onLuckyClick(boolean goAnswered) {
                // The wheel is stopped first. Each refusal below then calls resetLotteryState,
                // which lets the user tap again.
                lotteryFragmentView.stopLottery();

                // The daily limit is checked before the chance count. For example, todayCount 11
                // is refused with the "today's chances used up" hint, while todayCount 10 goes on
                // to the luckyChance check.
                if (todayCount > 10) {
                    lotteryFragmentView.resetLotteryState();
                    ToastUtils.showHintToast(BaseApplication.getContext(), "今日抽奖机会已用尽，明日可以继续抽奖～", 1);
                    return;
                }

                if (luckyChance <= 0) {
                    lotteryFragmentView.resetLotteryState();
                    ToastUtils.showHintToast(BaseApplication.getContext(), "抽奖机会不足，快去猜歌赚取机会吧～", 1);
                    return;
                }

                // Logs the "click" step of the lottery funnel; "reward", "success" and "show" are
                // reported later in the flow.
                Map<String, String> params = new HashMap<>();
                params.put("type", "click");
                BoxTrackerReporter.reportEvent("u_click_fragment_lottery", params);

                // Failure and unrewarded outcomes both reset the wheel, so it never stays locked
                // waiting for a result that will not come.
                RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                    @Override
                    public void onAdFailed(String s) {
                        lotteryFragmentView.resetLotteryState();
                    }

                    @Override
                    public void onReward(String s, boolean rewarded) {
                        if (rewarded) {
                            // The draw request is only sent when the ad reports a reward; a failed
                            // or unrewarded ad resets the wheel.
                            requestLottery();
                        } else {
                            lotteryFragmentView.resetLotteryState();
                        }
                    }

                    @Override
                    public void onAdShow(String s) {

                    }

                    @Override
                    public void onAdClick(String s) {

                    }
                }, 362100, null);
            }
        });
        // Called when the wheel stops spinning. It shows the result dialog only if requestLottery
        // stored a result beforehand.
        lotteryFragmentView.setOnLotteryFinishCallBack(new LotteryDialogView.OnLotteryFinishCallback() {
            @Override
            public void onLotteryFinish() {
                if (lotteryDialogInfo == null) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("type", "show");
                BoxTrackerReporter.reportEvent("u_click_fragment_lottery", params);

                // Checked after the event is reported, so a dialog is never attached to an
                // activity that is already closing.
                if (PhoneFragmentActivity.this.isFinishing()) {
                    return;
                }
                DialogHelper.createLotteryDialog(PhoneFragmentActivity.this, lotteryDialogInfo).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the result on dismiss stops a later spin that has no new result
                        // from showing this dialog again.
                        lotteryDialogInfo = null;
                        // Scrolls to the top of the sign area plus two fifths of its height. The
                        // division is integer division before the float multiply; a height of 503
                        // gives 503 / 5 = 100, so the offset is top + 200.
                        scrollView.scrollTo(0, (int) (signLayout.getY() + (2.0f * (signLayout.getHeight() / 5))));
                    }
                });
            }
        });
        // These views all route to onClick, which switches on the view id.
        findViewById(R.id.tv_get_phone).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.btn_get_red).setOnClickListener(this);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(this);
        findViewById(R.id.lay_phone_fragment).setOnClickListener(this);

        guideWithdrawView = findViewById(R.id.iv_guide_withdraw);

        //注意，这里的容器是grid View
        signRecycler = findViewById(R.id.sign_recycler);
        // An eight-span grid. Positions 0 to 3 take 2 spans each and fill the first row. Positions
        // 4, 5 and 6 take 3, 2 and 3 spans, which makes a second row of three cells summing to 8.
        // Any later positions take 2 spans each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 8);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 4) {
                    return 2;
                } else if (position == 4 || position == 6) {
                    return 3;
                } else {
                    return 2;
                }
            }
        });
        signRecycler.setLayoutManager(gridLayoutManager);
        //嵌套在scrollview中，禁用嵌套滑动
        signRecycler.setNestedScrollingEnabled(false);

        autoScrollTextView = findViewById(R.id.autoScrollTextView);
        logoImage = findViewById(R.id.img_logo);

        progressText = findViewById(R.id.tv_progress);
        progressTotalText = findViewById(R.id.tv_progress_all);
        phoneProgressBar = findViewById(R.id.progress_phone_fragment);

        scrollView = findViewById(R.id.nest_scroll_view);
        signButton = findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);

        lotteryLayout = findViewById(R.id.lay_lottery);
        signLayout = findViewById(R.id.lay_sign);

        lotteryTitleText = findViewById(R.id.tv_lottery_title);

        redProgressText = findViewById(R.id.tv_red_progress);
        redProgressTotalText = findViewById(R.id.tv_red_progress_all);
        redProgressBar = findViewById(R.id.progress_red_fragment);
    }

    /**
     * Posts with no parameters. Code 1 goes to renderData; any other code is ignored without a
     * message. renderData runs inside the try, so a parse error or a failure while rendering shows
     * the same network toast as a request error.
     */
    private void loadInfo() {
        RetrofitHttpManager.post("https://api.songquiz.example/ent/fragment/info")
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Logger.log("PhoneFragmentTag", "success = " + s);
                        try {
                            Gson gson = new Gson();
                            FragmentPhoneEntry entry = gson.fromJson(s, FragmentPhoneEntry.class);
                            if (entry != null) {
                                if (entry.getCode() == 1) {
                                    renderData(entry.getData());
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("PhoneFragmentTag", "error = " + e.getMessage());
                            ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("PhoneFragmentTag", "error = " + e.getMessage());
                        ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    private void renderData(FragmentPhoneEntry.DataBean data) {
        if (data.getWinner_list() != null) {
            // Copies the winner strings into a new list for the scroller.
            ArrayList textList = new ArrayList<>(data.getWinner_list());
            // The old scroller is stopped first, so two helpers never alternate on the same text
            // view after a reload.
            if (winnerScroller != null) {
                winnerScroller.stop();
            }
            winnerScroller = new AutoScrollTextHelper(autoScrollTextView, textList);
            winnerScroller.setDuration(3000L).start();
        }

        ImageLoader.loadImage(logoImage, data.getPhone_bg(), R.drawable.fragment_phone_logo);

        progressText.setText(String.valueOf(data.getPhone_fragment()));
        progressTotalText.setText("/" + data.getTotal_phone_fragment());
        // Multiplies before dividing so integer math keeps the percentage. For example, 37 of 50
        // gives 3700 / 50 = 74, and 1 of 3 gives 33 because the remainder is dropped.
        int progress = data.getPhone_fragment() * 100 / data.getTotal_phone_fragment();
        Logger.log("progress_phone", data.getPhone_fragment() + "  " + data.getTotal_phone_fragment() + "   " + progress);
        phoneProgressBar.setProgress(progress);

        // Cached for onClick, which uses these values to refuse sign-in taps without a server
        // call.
        signBtnStatus = data.getSign_btn_status();
        signEnd = data.getSign_end();
        // Status 1 means sign-in is available: the button gets the active background and the guide
        // pulses. Any other status switches to the signed background and stops and hides the
        // guide.
        if (data.getSign_btn_status() == 1) {
            signButton.setBackgroundResource(R.drawable.fragment_sign_btn);
            guideWithdrawView.setVisibility(View.VISIBLE);
            animateView(guideWithdrawView);
        } else {
            signButton.setBackgroundResource(R.drawable.fragment_signed_btn);
            if (guideAnimator != null) {
                guideAnimator.cancel();
            }
            guideWithdrawView.setVisibility(View.GONE);
        }

        // When today's sign-in is done or the whole sign-in run has ended, the page jumps to the
        // sign area.
        if ((data.getSign_btn_status() == 0) || data.getSign_end() == 1) {
            scrollView.scrollTo(0, (int) (signLayout.getY() + (2.0f * (signLayout.getHeight() / 5))));
        }

        todayCount = data.getToday_count();
        // Reads server entries 0 to 7 and stores them as [0, 1, 2, 7, button, 3, 6, 5, 4]. Read as
        // three rows of three, server items 0 to 7 run clockwise around the border, with the draw
        // button in the center. Each add goes to the next free index, so the list always ends with
        // nine entries.
        if (data.getLucky_info_list() != null) {
            luckyInfoList.clear();
            for (int i = 0; i < 9; i++) {
                if (i < 3) {
                    luckyInfoList.add(i, data.getLucky_info_list().get(i));
                }
                if (i == 3) {
                    luckyInfoList.add(3, data.getLucky_info_list().get(7));
                }
                if (i == 4) {
                    FragmentPhoneEntry.DataBean.LuckyInfoListBean lucky = new FragmentPhoneEntry.DataBean.LuckyInfoListBean();
                    lucky.setLabel(data.getDraw_btn_label());
                    luckyInfoList.add(4, lucky);
                }
                if (i == 5) {
                    luckyInfoList.add(5, data.getLucky_info_list().get(3));
                }
                if (i == 6) {
                    luckyInfoList.add(6, data.getLucky_info_list().get(6));
                }
                if (i == 7) {
                    luckyInfoList.add(7, data.getLucky_info_list().get(5));
                }
                if (i == 8) {
                    luckyInfoList.add(8, data.getLucky_info_list().get(4));
                }
            }

            // The view gets the new cells, and invalidate forces a redraw with the new labels.
            lotteryFragmentView.setLuckConfs(luckyInfoList);
            lotteryFragmentView.invalidate();
        }

        // The title is server-supplied HTML, rendered as styled text instead of raw tags.
        lotteryTitleText.setText(Html.fromHtml(data.getDraw_title()));

        redProgressText.setText(String.valueOf(data.getExtract_fragment()));
        redProgressTotalText.setText("/" + data.getTotal_extract_fragment());
        // Same integer percentage as the phone bar, using the withdrawal fragment counts.
        redProgressBar.setProgress(data.getExtract_fragment() * 100 / data.getTotal_extract_fragment());

        luckyChance = data.getLucky_chance();

        // The adapter is created once. Later loads hand it the new list through setSigns instead
        // of replacing the adapter.
        if (data.getSign_list() != null) {
            if (signAdapter == null) {
                signAdapter = new FragmentSignAdapter(this, data.getSign_list());
                signRecycler.setAdapter(signAdapter);
            } else {
                signAdapter.setSigns(data.getSign_list());
            }
        }
    }

    /**
     * Pulses the view on both axes from 1 to 1.15 and back over 500 ms, repeating forever, since
     * -1 is ObjectAnimator.INFINITE. Any previous set is cancelled first so two pulses never
     * overlap on the same view.
     */
    private void animateView(View view) {
        view.setVisibility(View.VISIBLE);
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        guideAnimator = animatorSet;
        ObjectAnimator bgAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator bgAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        bgAnimator1.setRepeatCount(-1);
        bgAnimator2.setRepeatCount(-1);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(bgAnimator1).with(bgAnimator2);
        // Raises the guide above its siblings so the enlarged frames are not hidden behind
        // neighboring views.
        view.bringToFront();
        animatorSet.start();
    }

    /**
     * Acts only while the guide is visible. clearAnimation removes any view Animation, and
     * cancelling guideAnimator stops the property animators, which clearAnimation does not touch.
     */
    private void hideGuide() {
        if (guideWithdrawView != null && guideWithdrawView.getVisibility() == View.VISIBLE) {
            guideWithdrawView.clearAnimation();
            if (guideAnimator != null) {
                guideAnimator.cancel();
            }
            guideWithdrawView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initImmersionBar() {
        // Colors the status bar to match the title bar, uses dark status icons, and fits content
        // below the status bar.
        ImmersionBar.with(this)
                .statusBarColor(R.color.fragment_title_bg).
                fitsSystemWindows(true).
                statusBarDarkFont(true).init();
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the page. The sign button runs the ad-gated sign-in. The
        // exchange and location buttons only show "not enough fragments" hints and send no
        // request.
        switch (view.getId()) {
            case R.id.btn_personal_settings_back:
                finish();
                break;
            case R.id.tv_sign:
                // Finished sign-in is checked before today's status, so once the run has ended the
                // "sign-in complete" hint takes precedence over "already signed today".
                if (signEnd == 1) {
                    ToastUtils.showHintToast(BaseApplication.getContext(), "签到已完成", 1);
                    return;
                }
                if (signBtnStatus == 0) {
                    ToastUtils.showHintToast(BaseApplication.getContext(), "今日已签到，请明天再来", 1);
                    return;
                }

                // Set before the ad and cleared in both onAdFailed and onReward, so repeated
                // taps while an ad is open or loading start no second ad.
                if (signRequesting) {
                    return;
                }
                signRequesting = true;

                Map<String, String> params = new HashMap<>();
                params.put("type", "click");
                BoxTrackerReporter.reportEvent("u_click_fragment_sign", params);

                // The pulsing guide is hidden as soon as a sign-in attempt starts, before the ad
                // appears.
                hideGuide();

                RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                    @Override
                    public void onAdFailed(String s) {
                        // Clearing the flag on failure lets the user tap sign again right away.
                        signRequesting = false;
                    }

                    @Override
                    public void onReward(String s, boolean rewarded) {
                        // The flag is cleared whether or not a reward was granted. Only a rewarded
                        // result sends the sign request.
                        signRequesting = false;
                        if (rewarded) {
                            requestSign();
                        }
                    }

                    @Override
                    public void onAdShow(String s) {

                    }

                    @Override
                    public void onAdClick(String s) {

                    }
                }, 362100, null);
                break;
            case R.id.tv_get_phone:
                // These three buttons only show a hint about insufficient fragments. They make no
                // request and change no state.
                ToastUtils.showHintToast(BaseApplication.getContext(), "手机碎片不足，无法兑换", 1);
                break;
            case R.id.tv_location:
                ToastUtils.showHintToast(BaseApplication.getContext(), "手机碎片不足，参与本活动可获得", 1);
                break;
            case R.id.btn_get_red:
                ToastUtils.showHintToast(BaseApplication.getContext(), "提现碎片不足，无法兑换", 1);
                break;
            default:
                break;
        }
    }

    /**
     * Reports the "reward" step, then posts the sign-in. Code 1 reloads the page and shows the
     * sign dialog built from the response data, and dismissing that dialog scrolls back to the
     * sign area. Any other code shows the server's message.
     */
    private void requestSign() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "reward");
        BoxTrackerReporter.reportEvent("u_click_fragment_sign", params);

        RetrofitHttpManager.post("https://api.songquiz.example/ent/fragment/sign")
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Logger.log("PhoneFragmentTag", "success = " + s);
                        try {
                            Gson gson = new Gson();
                            FragmentSignEntry entry = gson.fromJson(s, FragmentSignEntry.class);
                            if (entry != null) {
                                if (entry.getCode() == 1) {
                                    // loadInfo is asynchronous, so the button state and sign grid
                                    // may refresh while the dialog is already on screen.
                                    loadInfo();//重新加载签到列表数据
                                    Map<String, String> params = new HashMap<>();
                                    params.put("type", "show");
                                    BoxTrackerReporter.reportEvent("u_click_fragment_sign", params);

                                    DialogHelper.createSignDialog(PhoneFragmentActivity.this, entry.getData()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            scrollView.scrollTo(0, (int) (signLayout.getY() + (2.0f * (signLayout.getHeight() / 5))));
                                        }
                                    });
                                } else {
                                    ToastUtils.showToast(BaseApplication.getContext(), entry.getMessage(), 1);
                                }
                            }
                        } catch (Exception e) {
                            Logger.log("PhoneFragmentTag", "error = " + e.getMessage());
                            ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("PhoneFragmentTag", "error = " + e.getMessage());
                        ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    /**
     * Reports the "reward" step, then posts the draw. A result with dialog info spins the wheel to
     * the returned index and reloads the page. A non-1 code, a parse failure or a request error
     * resets the wheel and shows a toast.
     */
    private void requestLottery() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "reward");
        BoxTrackerReporter.reportEvent("u_click_fragment_lottery", params);

        RetrofitHttpManager.post("https://api.songquiz.example/ent/fragment/lucky_draw")
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Logger.log("PhoneFragmentTag", "success = " + s);
                        try {
                            Gson gson = new Gson();
                            FragmentLotteryEntry entry = gson.fromJson(s, FragmentLotteryEntry.class);
                            if (entry != null) {
                                if (entry.getCode() == 1) {
                                    if (entry.getData() != null) {
                                        if (entry.getData().getDialog_info() != null) {
                                            // Stored before the spin starts, so the finish
                                            // callback finds the result when the wheel stops.
                                            lotteryDialogInfo = entry.getData().getDialog_info();

                                            // The wheel is stopped, given the server's target
                                            // index, and started again, so the spin ends on the
                                            // cell the server chose.
                                            lotteryFragmentView.stopLottery();
                                            lotteryFragmentView.setmLuckNum(entry.getData().getDialog_info().getIndex());
                                            lotteryFragmentView.startLottery();

                                            Map<String, String> params = new HashMap<>();
                                            params.put("type", "success");
                                            BoxTrackerReporter.reportEvent("u_click_fragment_lottery", params);

                                            // The reload refreshes luckyChance and todayCount,
                                            // because this class never adjusts them after a draw.
                                            loadInfo();//重新加载页面数据
                                        }
                                    }
                                } else {
                                    // A non-1 code resets the wheel so it can be tapped again, and
                                    // shows the server's message text.
                                    lotteryFragmentView.resetLotteryState();
                                    ToastUtils.showToast(BaseApplication.getContext(), entry.getMessage(), 1);
                                }
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed also unlocks the wheel, with a
                            // generic network message.
                            lotteryFragmentView.resetLotteryState();
                            ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.log("PhoneFragmentTag", "error = " + e.getMessage());
                        lotteryFragmentView.resetLotteryState();
                        ToastUtils.showToast(BaseApplication.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    @Override
    public String getPageName() {
        // A fixed page identifier returned to the base activity.
        return "p_phone_fragment";
    }

    /**
     * Stops the winner scroller and the guide animation so they keep no work running after the page is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (winnerScroller != null) {
            winnerScroller.stop();
        }
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
    }
}
