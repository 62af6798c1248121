/*
 * A custom RelativeLayout that shows an invite/share entry with a reward label, a tip button or
 * Lottie animation, and a pop-up bubble, all driven by JSON passed to updateData. Clicking the
 * red-packet view either opens the invite page in X5WebViewShareActivity or, for users who are not
 * logged in or are tourists, shows a login dialog. When the button text carries a minute count, a
 * static CountDownTimer ticks once a minute through the CountDownListener, rewriting the button's
 * leading digit and switching to the finished layout at the end. The views exist only after the
 * two-argument constructor runs initViews, so every other method relies on that constructor.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.GsonUtils;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.StringChecks;

public class ShareView extends RelativeLayout {

    private View rootView;
    private TextView iconText;
    private TextView cashText;

    private LottieAnimationView shareLottie;
    private Button tipsButton;
    private LottieAnimationView tipsBtnLottie;

    private RelativeLayout sharePopLayout;
    private TextView popTitleText;
    private TextView popSubtitleText;

    /**
     * Stored only by the two-argument constructor; the click handler uses it to start the web
     * activity and to build the login dialog.
     */
    private Context context;

    private String inviteUrl;
    private String buttonText;
    private String firstTitle;
    private String iconUrl;
    private String noticeText;
    private String secondTitle;
    /**
     * Both come from the JSON in updateData: taskStatus picks the button layout and shareStatus
     * picks how the bubble is shown.
     */
    private int    shareStatus, taskStatus;
    private TranslateAnimation shakeAnimation;
    /**
     * Static, so every ShareView shares one timer: a start in any instance cancels the timer of
     * every other instance.
     */
    private static CountDownTimer countDownTimer;

    private CountDownListener countDownListener;
    public  ShareClickListener clickCallBack;

    public interface ShareClickListener {
        void onShareClick();
    }

    public interface CountDownListener {

        /**
         * 倒计时每分钟回调.
         *
         * @param millis 剩余毫秒数
         */
        void onCountDownTick(long millis);

        /**
         * 倒计时结束回调
         */
        void onCountDownFinish();
    }


    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates share_view into this layout, keeps references to its children, builds the shake
     * animation, and wires the red-packet click.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareLottie = (LottieAnimationView) findViewById(R.id.lottie_share);
        tipsButton = (Button) findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);

        sharePopLayout = (RelativeLayout) rootView.findViewById(R.id.pop_share);
        tipsBtnLottie = (LottieAnimationView) rootView.findViewById(R.id
                .lottie_share_btn_tips);
        popTitleText = (TextView) rootView.findViewById(R.id.pop_share_tips1);
        popSubtitleText = (TextView) rootView.findViewById(R.id.pop_share_tips2);
        // Moves the view from 0 to -30 px on the x axis and back over 500 ms, repeating forever in
        // reverse, so the bubble sways left and right.
        shakeAnimation = new TranslateAnimation(0, -30, 0, 0);
        shakeAnimation.setInterpolator(new DecelerateInterpolator());
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        rootView.findViewById(R.id.red_packet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a logged-in, non-tourist account may share; any other state shows the login
                // dialog instead.
                if(AccountManager.getInstance().isLogin() && !AccountManager.getInstance().isTourist()) {
                    if(clickCallBack != null) {
                        clickCallBack.onShareClick();
                    }

                    // The bubble is hidden as soon as sharing starts.
                    sharePopLayout.setVisibility(GONE);

                    BoxTrackerReporter.reportEvent("b_show_share_click", null);

                    // When updateData left no invite_url, a fallback URL is built from
                    // AppConfig.mainIndexUrl with the device id, the yid and the channel name
                    // appended.
                    if (StringChecks.isEmpty(inviteUrl)) {
                        inviteUrl = AppConfig.mainIndexUrl + "1.0.7.1&hide_title=1&device_id=" + GlobalConfig.getInstance().getDeviceId() +
                                "&yid=" + AccountManager.getInstance().getYid() + "&channel_name=t-share";
                    }

                    X5WebViewShareActivity.startWebViewActivity(context, inviteUrl, null);
                } else {
                    DialogHelper.createWxLoginDialog(context);
                }

            }
        });
    }

    public void setOnClickCallBack(ShareClickListener callBack) {
        clickCallBack = callBack;
    }

    /**
     * Reads "result" and "invite_url" from the intent, parses the result JSON into the fields,
     * then sets the button area from taskStatus and the bubble from isFirstShow and shareStatus.
     */
    public void updateData(Intent intent, boolean isFirstShow) {

        String result = intent.getStringExtra("result");
        inviteUrl = intent.getStringExtra("invite_url");
        Logger.log(">>>>isFirstShow " + isFirstShow + " result " + result);

        // A parse exception returns before any view changes; a null parse result keeps the field
        // values from the previous call.
        try {
            QuestionEntity.InviteData inviteData = GsonUtils.getGson().fromJson(result, QuestionEntity
                    .InviteData.class);

            if (inviteData != null) {
                taskStatus = inviteData.getTask_status();
                buttonText = inviteData.getButton();
                firstTitle = inviteData.getFirst_title();
                iconUrl = inviteData.getIcon();
                noticeText = inviteData.getNotice();
                secondTitle = inviteData.getSecond_title();
                shareStatus = inviteData.getShare_status();
            }
        } catch (Exception e) {
            return;
        }

        Logger.log("updateData>>>>task_status " + taskStatus);

        // Task status 0 shows the icon text with the Lottie button; any other value shows the cash
        // label and a text button.
        if (taskStatus == 0) {
            iconText.setVisibility(VISIBLE);
            cashText.setVisibility(GONE);
            tipsButton.setVisibility(GONE);
            tipsBtnLottie.setVisibility(VISIBLE);
        } else {
            iconText.setVisibility(GONE);
            cashText.setVisibility(VISIBLE);

            // A button text holding the minutes marker starts a countdown, with its first
            // character read as the minute count, so "3分钟…" gives a 3-minute timer.
            if (buttonText.contains("分钟")) {
                int count = Integer.valueOf(buttonText.substring(0, 1));

                if (count > 0) {
                    startCountDown(count);
                    // The listener is stored after the timer starts, but the timer reads the
                    // listener field on every tick, so the new listener is used from the next tick
                    // on.
                    setCountDownListener(new CountDownListener() {
                        @Override
                        public void onCountDownTick(long millisUntilFinished) {
                            Logger.log("updateData>>>>millisUntilFinished " + millisUntilFinished);
                            // Rounds the remaining time to whole minutes: 179500 ms becomes 2.99
                            // minutes, which rounds to 3.
                            int count = Math.round(millisUntilFinished / 1000f / 60);
                            Logger.log("updateData>>>>count " + count);

                            StringBuilder stringBuilder = new StringBuilder(buttonText);
                            // Only the first character is replaced, so the rest of the original
                            // button text stays as it is.
                            stringBuilder.replace(0, 1, count + "");
                            tipsButton.setText(stringBuilder.toString());
                        }

                        @Override
                        public void onCountDownFinish() {
                            cancelCountDown();

                            // At the end the view switches to the same layout as task status 0.
                            taskStatus = 1;
                            iconText.setVisibility(VISIBLE);
                            cashText.setVisibility(GONE);
                            tipsButton.setVisibility(GONE);
                            tipsBtnLottie.setVisibility(VISIBLE);
                        }
                    });
                }

            } else {
                tipsButton.setText(buttonText);
            }

            // Runs after either button branch, so the text button is visible whether or not a
            // countdown started.
            tipsButton.setVisibility(VISIBLE);
            cashText.setText(iconUrl);
            tipsButton.setTextSize(10);
            tipsBtnLottie.setVisibility(GONE);
        }

        Logger.log(">>>>isFirstShow " + isFirstShow + " share_status " + shareStatus);
        // The first showing displays the large bubble with both titles and returns before
        // shareStatus is checked.
        if (isFirstShow) {
            sharePopLayout.setVisibility(VISIBLE);
            sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg);
            popTitleText.setText(firstTitle);
            popSubtitleText.setText(secondTitle);
            return;
        }

        // Share status 5 or 6 shows the small bubble with only the notice text, swaying, and hides
        // it after 5 seconds; any other status hides the bubble.
        if (shareStatus == 5 || shareStatus == 6) {
            sharePopLayout.setVisibility(VISIBLE);
            popTitleText.setVisibility(GONE);
            popSubtitleText.setText(noticeText);
            popSubtitleText.setTextSize(14);
            sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg_small);
            sharePopLayout.startAnimation(shakeAnimation);

            // The Handler is tied to the calling thread's looper, so the hide runs on the same
            // thread that called updateData.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (sharePopLayout != null) {
                        sharePopLayout.setVisibility(GONE);
                        sharePopLayout.clearAnimation();
                    }
                }
            }, 5 * 1000L);
            return;
        }

        sharePopLayout.setVisibility(GONE);
    }

    public void hidePop() {
        sharePopLayout.setVisibility(GONE);
    }


    /**
     * 开始倒计时.
     */
    public void startCountDown(long durationInMinutes) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Zero or negative durations, and Long.MAX_VALUE, start no timer; because the old timer
        // was cancelled first, such a call leaves no countdown running.
        if (durationInMinutes <= 0 || durationInMinutes == Long.MAX_VALUE) {
            return;
        }

        // The tick interval equals one minute, so the listener gets one call per minute and
        // onFinish once the whole duration has passed.
        countDownTimer = new CountDownTimer(1000 * 60 * durationInMinutes, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onCountDownTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onCountDownFinish();
                }
            }
        }.start();
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Cleared after cancelling so that the next startCountDown finds no timer to cancel.
        countDownTimer = null;
    }

    public void setCountDownListener(CountDownListener listener) {
        countDownListener = listener;
    }
}
