/*
 * Top bar of the home screen: it shows cash and coin totals, badge counts and a pulsing draw icon,
 * plus cells that open red packets, the lottery, a friends draw screen and a how-to-play page. The
 * constructor registers it with AccountManager, and each updateAccountInfo callback re-reads that
 * singleton through refreshMoney and refreshStatus. Tapping the red-packet cell opens a popup and
 * starts a per-second countdown driven by what-1 messages on countdownHandler.
 * onDetachedFromWindow removes the listener, cancels the pulse and clears the handler queue.
 */
package com.zenvatec.lyrics.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.HomeActivity;
import com.zenvatec.lyrics.home.joy.LottieHomeActivity;
import com.zenvatec.lyrics.lottery.LotteryActivity;
import com.zenvatec.lyrics.tinyredpacket.TinyRedPack;
import com.zenvatec.lyrics.tinyredpacket.TinyRedPackItemView;

import app.lyrics.AccountManager;
import app.lyrics.ActivityStack;
import app.lyrics.ActivityUtils;
import app.lyrics.AppConfig;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.TaskSyncHelper;

import java.text.DecimalFormat;

public class TitleView extends RelativeLayout implements View.OnClickListener, AccountManager.AccountListener {
    /**
     * Display strings rebuilt by refreshMoney; the cash string carries the 元 suffix, the coin
     * string has none.
     */
    private String moneyString = "0";
    private String coinString = "0";
    private int index = 1;

    public TextView cashText;
    public TextView coinText;
    private RelativeLayout titleLeft;
    private ImageView toGetMoney;
    private View line;

    private AnimatorSet toGetMoneyAnimatorSet;
    private ObjectAnimator toGetMoneyScaleXAnimator;
    private ObjectAnimator toGetMoneyScaleYAnimator;

    private AnimatorSet lottieAnimatorSet;
    private ObjectAnimator yaoyaoleScaleXAnimator;
    private ObjectAnimator yaoyaoleScaleYAnimator;

    private HomeActivity homeActivity;

    private RelativeLayout rankViewContent;
    private RelativeLayout redViewContent;
    private RelativeLayout howViewContent;
    private RelativeLayout yaoyaoleContent;
    private RelativeLayout lottieViewContent;

    private ImageView redPoint;
    private ImageView redPointRed;
    private TextView yaoyaoleRedPoint;
    private TextView yaoyaoleRedPointRed;

    private ImageView yaoyaole;

    private StrokeTextView countTv;
    private StrokeTextView countTvNum;

    /**
     * While false, updateAccountInfo skips refreshMoney, so the cash and coin text keep their last
     * values while the badges and the draw icon still refresh.
     */
    private boolean canUpdateCoin = true;

    private Animation redTopAnimation;

    private Context context;

    public TitleView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: initViews must run first because refreshMoney and refreshStatus write into
     * the views it looks up, and only then is the view added as an AccountManager listener, which
     * onDetachedFromWindow undoes.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        refreshMoney();
        refreshStatus();
        AccountManager.getInstance().addListener(this);
        // When this AppConfig flag is 1 the bar is INVISIBLE rather than GONE, so it still keeps
        // its layout space.
        if(AppConfig.reviewing==1){
          setVisibility(View.INVISIBLE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once from the constructor: inflates title_view into this layout, binds the child views,
     * wires the click handlers and builds the animators.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        titleLeft = (RelativeLayout) findViewById(R.id.title_left);
        cashText = (TextView) findViewById(R.id.cash_tv_et);
        coinText = (TextView) findViewById(R.id.coin_tv_et);
        toGetMoney = (ImageView) findViewById(R.id.to_get_money);
        line = findViewById(R.id.line);
        rankViewContent = (RelativeLayout) findViewById(R.id.rank_view_content);
        howViewContent = (RelativeLayout) findViewById(R.id.how_view_content);
        yaoyaoleContent = (RelativeLayout) findViewById(R.id.yaoyaole_content);
        lottieViewContent = (RelativeLayout) findViewById(R.id.lottie_view_content);

        // friendsAb 1 shows the friends draw cell and hides the how-to-play cell with INVISIBLE,
        // keeping its slot; any other value shows how-to-play and removes the friends cell.
        if(AppConfig.friendsAb ==1){
            lottieViewContent.setVisibility(VISIBLE);
            howViewContent.setVisibility(INVISIBLE);
        }else{
            lottieViewContent.setVisibility(GONE);
            howViewContent.setVisibility(VISIBLE);
        }

        // Checked after the block above so it overrides it: with friendsLotteryForbid 1 the
        // how-to-play cell is shown whatever friendsAb says.
        if(AppConfig.friendsLotteryForbid==1){
            lottieViewContent.setVisibility(GONE);
            howViewContent.setVisibility(VISIBLE);
        }

        // homeActivity stays null when the view is hosted by another activity, and then the cash,
        // coin and draw-icon clicks do nothing for a logged-in user.
        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }

        cashText.setOnClickListener(this);
        coinText.setOnClickListener(this);
        toGetMoney.setOnClickListener(this);
        redPoint = (ImageView) findViewById(R.id.red_point);
        redPointRed = (ImageView) findViewById(R.id.red_point_red);
        yaoyaoleRedPoint = (TextView) findViewById(R.id.yaoyaole_red_point);
        yaoyaoleRedPointRed = (TextView) findViewById(R.id.yaoyaole_red_point_red);
        yaoyaole = (ImageView) findViewById(R.id.yaoyaole);

        // Opens the lottery screen directly, with no throttle and no login check.
        yaoyaole.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context != null) {
                    context.startActivity(new Intent(context, LotteryActivity.class));

                }
            }
        });

        countTv = (StrokeTextView) findViewById(R.id.count_tv);
        countTvNum = (StrokeTextView) findViewById(R.id.count_tv_num);

        countTv.innerTextView.setTextColor(getResources().getColor(R.color.border_text));
        countTvNum.innerTextView.setTextColor(getResources().getColor(R.color.border_text));

        redViewContent = (RelativeLayout) findViewById(R.id.red_view_content);

        redViewContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) {
                    return;
                }


                // Cancels a pending MSG_COUNTDOWN_TIME message (what 2) before the popup is
                // opened.
                countdownHandler.removeMessages(2);

                // Logged-out users get the login dialog instead of the popup and countdown.
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(context);

                } else {

                    TaskSyncHelper.getInstance().showRedPackPopup(getContext(), line);

                    if (TaskSyncHelper.getInstance().getRedPackCount() > 0) {
                        // smallest need_time, used as the countdown start
                        int temp = ((TinyRedPack) TaskSyncHelper.getInstance().getRedPacks().get(0)).getNeed_time();
                        // For need_time values 30, 12 and 45, temp starts at 30, drops to 12 when
                        // i is 0 and stays there, so showCountdown(12) runs.
                        for (int i = 0; i < TaskSyncHelper.getInstance().getRedPacks().size() - 1; i++) {
                            if (temp > ((TinyRedPack) TaskSyncHelper.getInstance().getRedPacks().get(i + 1)).getNeed_time()) {
                                temp = ((TinyRedPack) TaskSyncHelper.getInstance().getRedPacks().get(i + 1)).getNeed_time();
                            }
                        }
                        showCountdown(temp);
                        Logger.debug("TitleView", "shoutTime " + temp);
                    }
                }
            }
        });


        lottieViewContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled per view id; after login it opens the friends draw screen.
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }

                    if (!AccountManager.getInstance().isLogin()) {
                        DialogHelper.createWxLoginDialog(context);

                    } else {

                        context.startActivity(new Intent(context, LottieHomeActivity.class));

                    }
            }
        });


        // Pulse for the draw icon: both axes go 1.0 to 1.15 and back over 500 ms, repeat forever
        // and play together; refreshStatus starts or pauses it.
        toGetMoneyAnimatorSet = new AnimatorSet();
        toGetMoneyScaleXAnimator = ObjectAnimator.ofFloat(toGetMoney, "scaleX", 1.0f, 1.15f, 1.0f);
        toGetMoneyScaleYAnimator = ObjectAnimator.ofFloat(toGetMoney, "scaleY", 1.0f, 1.15f, 1.0f);
        toGetMoneyScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toGetMoneyScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        toGetMoneyAnimatorSet.setDuration(500);
        toGetMoneyAnimatorSet.setInterpolator(new DecelerateInterpolator());
        toGetMoneyAnimatorSet.play(toGetMoneyScaleXAnimator).with(toGetMoneyScaleYAnimator);


        lottieAnimatorSet = new AnimatorSet();
        // Pivot values are pixels from the icon's top-left, so scaling happens around that point
        // rather than the default centre.
        yaoyaole.setPivotX(50);
        yaoyaole.setPivotY(100);

        // Each cycle runs 1.0 to 1.13 to 0.9 over 600 ms, then restarts at 1.0, since the default
        // repeat mode is restart.
        yaoyaoleScaleXAnimator = ObjectAnimator.ofFloat(yaoyaole, "scaleX", 1.0f, 1.13f, 0.9f);
        yaoyaoleScaleYAnimator = ObjectAnimator.ofFloat(yaoyaole, "scaleY", 1.0f, 1.13f, 0.9f);

        yaoyaoleScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        yaoyaoleScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimatorSet.setDuration(600);
        lottieAnimatorSet.setInterpolator(new DecelerateInterpolator());
        lottieAnimatorSet.play(yaoyaoleScaleXAnimator).with(yaoyaoleScaleYAnimator);



        redTopAnimation= AnimationUtils.loadAnimation(context, R.anim.anim_red_top);
        // A repeat count of 5 means the animation plays six times in total.
        redTopAnimation.setRepeatCount(5);
        redTopAnimation.setInterpolator(new AccelerateInterpolator());


        // Reports the tap, then opens the how-to-play URL in a web view on the topmost activity,
        // passing the source, the page title and a black-title flag as extras.
        findViewById(R.id.how_view_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                BoxTrackerReporter.reportEvent("b_enter_how_play", null);
                X5WebViewActivity.startWebViewActivity(ActivityStack.getInstance().getTopActivity(), AppConfig.howToPlayUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "title_view");
                        intent.putExtra("title", "怎么玩");
                        intent.putExtra("key_title_color_black", true);
                    }
                });

            }
        });
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
    }

    /**
     * Balances above 10000 go through formatWan with two decimals; 10000 itself and anything below
     * print as the raw number.
     */
    public void refreshMoney() {
        if (AccountManager.getInstance().getBalance() > 10000) {
            moneyString = formatWan((float) AccountManager.getInstance().getBalance()) + "元";
        } else {
            moneyString = AccountManager.getInstance().getBalance() + "元";
        }
        if (AccountManager.getInstance().getCoins() > 10000) {
            coinString = formatWan((float) AccountManager.getInstance().getCoins());
        } else {
            coinString = String.valueOf(AccountManager.getInstance().getCoins());
        }
        coinText.setText(coinString);
        cashText.setText(moneyString);
    }

    /**
     * Badges follow redPointCount: 0 or less hides both, exactly 1 shows the plain dot, and more
     * than 1 shows the numbered badge, so a count of 3 displays "3".
     */
    public void refreshStatus() {
        Logger.debug("TitleViewTag", "money_tv.getText() "
                + cashText.getText() + " coin_tv_et.getText() " + coinText.getText());
        Logger.debug("TitleViewTag", "AccountInfoUtil.instance().gettSatus() "
                + AccountManager.getInstance().isLogin() +
                " AccountUtils.instance().can_luck " + AccountManager.getInstance().canLuck);

        ActivityUtils.isActivityDead(homeActivity);
        if (AccountManager.getInstance().redPointCount <= 0) {
            redPointRed.setVisibility(GONE);
            yaoyaoleRedPointRed.setVisibility(GONE);
        } else if (AccountManager.getInstance().redPointCount == 1) {
            redPointRed.setVisibility(VISIBLE);
            yaoyaoleRedPointRed.setVisibility(GONE);
        } else if (AccountManager.getInstance().redPointCount > 1) {
            redPointRed.setVisibility(GONE);
            yaoyaoleRedPointRed.setVisibility(VISIBLE);
            yaoyaoleRedPointRed.setText(String.valueOf(AccountManager.getInstance().redPointCount));
        }

        // canLuck 1 shows the draw icon and starts its pulse; any other value pauses the pulse and
        // then hides the icon.
        if (AccountManager.getInstance().canLuck == 1) {
            toGetMoney.setVisibility(VISIBLE);
            if (toGetMoneyAnimatorSet != null) {
                toGetMoneyAnimatorSet.start();
            }


        } else {
            if (toGetMoneyAnimatorSet != null) {
                toGetMoneyAnimatorSet.pause();
            }
            toGetMoney.setVisibility(GONE);
        }
    }

    @Override
    public void accountStateChange() {

    }

    /**
     * Divides by 10000 and keeps two decimals: 25000 becomes "2.50万", and 500 would give "0.05万".
     */
    public static String formatWan(float numIn) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(numIn / 10000f) + "万";
    }

    int countdown = 0;
    int state = 1;

    /**
     * Shows the start value, formatted by TinyRedPackItemView, and schedules one tick per second;
     * it does nothing when the red-packet cell is not VISIBLE.
     */
    public void showCountdown(int countDown) {
        // Removing pending what-1 messages first keeps a single tick chain; two chains would each
        // decrement and post.
        countdownHandler.removeMessages(1);
        if (redViewContent.getVisibility() == VISIBLE) {
            if (countDown > 0) {
                countTv.setVisibility(GONE);
                countTvNum.setVisibility(VISIBLE);
                countTvNum.setText(TinyRedPackItemView.formatCountdown(countDown));
                // The first tick carries countDown minus 2: showCountdown(10) shows 10 now, then 8
                // after one second, 7 after two, and so on.
                countdown = countDown - 2;

                Message message = countdownHandler.obtainMessage();
                message.what = 1;
                message.obj = countdown;
                countdownHandler.sendMessageDelayed(message, 1000);
            } else {
                // A start value of zero or below shows the static label instead of numbers.
                countTvNum.setVisibility(GONE);
                countTv.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that
     * constructs the view.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Each what-1 message carries the remaining value as an Integer; positive
                    // values update the text, and zero or below switches to the finished label.
                    int min = (Integer) msg.obj;

                    if (countTvNum != null) {
                        if (min > 0) {
                            countTvNum.setText(TinyRedPackItemView.formatCountdown(min));
                        } else {
                            countTvNum.setVisibility(GONE);
                            countTv.setVisibility(VISIBLE);
                            countTv.setText(getResources().getString(R.string.red_packets_state_finished));
                        }
                    }

                    // The next tick carries the value minus one and is posted only while the
                    // current value is positive, so the chain ends right after the finished label
                    // is shown.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = min - 1;

                    if (min > 0) {
                        sendMessageDelayed(message, 1000);
                    } else {
                        countdownHandler.removeMessages(1);
                    }

                    break;
                // Reposts itself every 5 seconds until the red-packet click or
                // onDetachedFromWindow removes it.
                case MSG_COUNTDOWN_TIME:

                    Message countdownTimer = countdownHandler.obtainMessage();
                    countdownTimer.what = MSG_COUNTDOWN_TIME;
                    countdownHandler.sendMessageDelayed(countdownTimer, 5 * 1000);

                    break;

            }
        }
    };
    private static final int MSG_COUNTDOWN_TIME = 2;

    /**
     * Cash, coin and draw icon share one action: the login dialog when logged out, otherwise
     * homeActivity.setCurrentItem().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cash_tv_et:
            case R.id.coin_tv_et:
            case R.id.to_get_money:
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(context);
                } else {
                    if (homeActivity != null) {
                        homeActivity.setCurrentItem();
                    }
                }
                break;
        }

    }

    public void setCanUpdateCoin(boolean canUpdate) {
        this.canUpdateCoin = canUpdate;
    }

    @Override
    public void updateAccountInfo() {
        if (canUpdateCoin) {
            refreshMoney();
        }
        refreshStatus();
    }

    /**
     * Hides every entry cell and the draw icon; a later refreshStatus call shows the draw icon
     * again when canLuck is 1.
     */
    public void hideContent() {
        if (yaoyaoleContent != null) {
            yaoyaoleContent.setVisibility(GONE);
        }
        if (redViewContent != null) {
            redViewContent.setVisibility(GONE);
        }
        if (rankViewContent != null) {
            rankViewContent.setVisibility(GONE);
        }
        if (howViewContent != null) {
            howViewContent.setVisibility(GONE);
        }
        if (toGetMoney != null) {
            toGetMoney.setVisibility(GONE);
        }

        if(lottieViewContent!=null){
            lottieViewContent.setVisibility(GONE);
        }

    }

    /**
     * Puts the how-to-play cell in place of the friends draw cell, whatever the AppConfig flags
     * chose in initViews.
     */
    public void showHowView() {
        if(lottieViewContent!=null){
            lottieViewContent.setVisibility(GONE);
        }
        if (howViewContent != null) {
            howViewContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Cleanup that pairs with the constructor: it cancels the pulse, drops all pending what-1 and
     * what-2 messages, and unregisters from AccountManager so the detached view gets no more
     * account callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("TitleView", "onDetachedFromWindow");
        if (toGetMoneyAnimatorSet != null) {
            toGetMoneyAnimatorSet.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);
        AccountManager.getInstance().removeListener(this);
    }
}
