/*
 * Builds and refreshes the answer-screen header for one song question. The layout is inflated once
 * and its views are looked up into fields; bindQuestion then fills the level counters, the
 * lucky-draw progress bar and tip text, and the lyric view, and hands off to updateLuckyLevels.
 * updateLuckyLevels chooses between the box-row layout and the older progress layout, and can
 * start a pulsing tip with a per-second countdown. Two static fields carry last-level state from
 * one bind to the next, across every instance. The countdown timer and the scale animation are
 * cancelled when the view is detached.
 */
package com.zenvatec.lyrics.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannevel.box.customview.lrcview.LrcView;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.PhoneFragmentActivity;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.DensityUtils;
import app.lyrics.Logger;
import app.lyrics.RichTextHelper;
import app.lyrics.TaskClickHelper;

import java.util.ArrayList;
import java.util.List;

public class MusicHeaderView extends LinearLayout {

    public TextView levelText;

    public TextView totalMusicText;

    public LinearLayout progressLayout;

    public TextView progressText;

    public TextView tipsText;

    public LrcView lrcView;

    public TextView progressAllText;

    public TextView questionTitle;
    /**
     * Holds progress toward the next lucky level: the can-luck level when a lucky draw is
     * available, otherwise the current game level.
     */
    private ProgressBar progressBar;

    private Context context;

    private ImageView withdrawIcon;
    /**
     * Created lazily on the first bind that has a lucky draw and reused after that, so repeated
     * binds never stack new animators on withdrawIcon.
     */
    private AnimatorSet scaleAnimatorSet;

    private ImageView redIcon; // 引导红包
    private LottieAnimationView redAnim; // 红包动画
    // 连续出现最后一关文案的次数
    public static int consecutiveLastLevels = 0;
    // 是否点击箱子
    public static boolean lastLevelClicked = false;

    private RelativeLayout moneyLayout;
    private TextView moneyCashText, rightProgressText;
    private ImageView withdrawButton;
    private LevelBoxProgressView levelBoxView;
    /**
     * At most one timer is live: it is cancelled and cleared at the start of every
     * updateLuckyLevels call and again on detach.
     */
    private CountDownTimer countDownTimer;
    private TextView countTimeText;  //倒计时

    private RelativeLayout tipsLayout; //彩蛋拿奖励出现的文案

    private LinearLayout guideRedLayout;
    private LottieAnimationView lotteryAnim; // 新手红包动画
    private View lotteryLayout;

    public MusicHeaderView(Context context) {
        this(context, null);
    }

    public MusicHeaderView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so every findViewById below searches the inflated tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header,
                this);
        // 关卡记录个数
        levelText = (TextView) view.findViewById(R.id.tv_music_level);
        // 历史经过关卡数量、总共关卡数量
        totalMusicText = (TextView) view.findViewById(R.id.tv_total_music);
        // 记录进度或者提现进度
        progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress_answer);
        // 引导提示
        tipsText = (TextView) view.findViewById(R.id.tv_guess_tips);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_cg);

        //乐币布局
        moneyLayout = (RelativeLayout) view.findViewById(R.id.layout_money);
        //右侧提示文字
        rightProgressText = (TextView) view.findViewById(R.id.tv_right_progress);

        //提现按钮
        withdrawButton = (ImageView) view.findViewById(R.id.iv_withdraw_btn);

        //乐币数字展示
        moneyCashText = (TextView) view.findViewById(R.id.tv_money_cash);

        guideRedLayout = (LinearLayout) view.findViewById(R.id.layout_guide_red);
        withdrawIcon = (ImageView) view.findViewById(R.id.iv_tixian_icon);

        progressText = (TextView) view.findViewById(R.id.tv_progress);
        progressAllText = (TextView) view.findViewById(R.id.tv_progress_all);
        questionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        redIcon = (ImageView) view.findViewById(R.id.red_cg_icon);
        redAnim = (LottieAnimationView) view.findViewById(R.id.red_cg_anim);

        // 箱子布局
        levelBoxView = (LevelBoxProgressView) view.findViewById(R.id.layout_box_answer);
        countTimeText = (TextView) view.findViewById(R.id.tv_count_time);
        tipsLayout = (RelativeLayout) view.findViewById(R.id.layout_tips);

        lrcView = view.findViewById(R.id.lrc_view);

        // Opens the rules page only when a URL is configured; with an empty luckyRuleUrl a tap
        // does nothing.
        tipsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(AppConfig.luckyRuleUrl)) {
                    X5WebViewActivity.startWebViewActivity(context, AppConfig.luckyRuleUrl, new X5WebViewActivity.IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from", "p_answer");
                            intent.putExtra("title", "抽奖提现活动");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }

            }
        });

        lotteryAnim = (LottieAnimationView) view.findViewById(R.id.img_lottery);
        lotteryLayout = view.findViewById(R.id.lay_lottery);
        lotteryAnim.setImageAssetsFolder("images_fragment");
        lotteryAnim.setAnimation("data_fragment.json");
        // Visibility is read from the config once, at construction; later config changes do not
        // show or hide this layout.
        if (AppConfig.luckyPhone) {
            lotteryLayout.setVisibility(VISIBLE);
        } else {
            lotteryLayout.setVisibility(GONE);
        }
        lotteryAnim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("u_click_fragment_coin", null);
                Intent intent = new Intent(context, PhoneFragmentActivity.class);
                context.startActivity(intent);
            }
        });

        Logger.debug("MusicHeaderView", "ConfigFromServer.lucky_draw_flag=" + AppConfig.luckyDrawFlagII);
        // Starts with the box layout when the flag is 1 or more; updateLuckyLevels replaces this
        // choice on every bind, based on the question's lucky levels.
        initLuckyLevelView(AppConfig.luckyDrawFlagII >= 1);
    }

    /**
     * Switches between two mutually exclusive layouts: true shows levelBoxView and hides the guide
     * and progress layouts; false does the reverse and also hides the box tip.
     */
    private void initLuckyLevelView(boolean isShowRecycler) {
        Logger.debug("MusicHeaderView", "initLuckyLevelView isShowRecycler=" + isShowRecycler);
        if (isShowRecycler) {
            guideRedLayout.setVisibility(GONE);
            progressLayout.setVisibility(GONE);
            levelBoxView.setVisibility(VISIBLE);
        } else {
            // 使用老的幸运关
            tipsLayout.setVisibility(GONE);
            guideRedLayout.setVisibility(VISIBLE);
            progressLayout.setVisibility(VISIBLE);
            levelBoxView.setVisibility(GONE);
        }
    }

    /**
     * Asset folder and animation are set again before playing, so the animation has its source
     * even if this is called without relying on initViews; it then loops until
     * stopLotteryAnimation or a cancel.
     */
    public void startLotteryAnimation() {
        if (lotteryAnim != null) {
            lotteryAnim.setImageAssetsFolder("images_fragment");
            lotteryAnim.setAnimation("data_fragment.json");
            lotteryAnim.setRepeatCount(ValueAnimator.INFINITE);
            lotteryAnim.playAnimation();
        }
    }

    public void stopLotteryAnimation() {
        if (lotteryAnim != null) {
            lotteryAnim.cancelAnimation();
        }
    }

    public void setLrcPaused(boolean pause) {
        if (lrcView != null) {
            lrcView.setPause(pause);
        }
    }

    // 创建缩放动画
    private void createScaleAnimator() {
        // X and Y each go 1 to 1.15 to 1 over 500 ms and repeat forever, so the icon keeps pulsing
        // until the set is paused or cancelled.
        if (scaleAnimatorSet == null) {
            scaleAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(withdrawIcon, "scaleX", 1, 1.15f, 1);
            ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(withdrawIcon, "scaleY", 1, 1.15f, 1);
            scaleAnimX.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimY.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimatorSet.setDuration(500);
            scaleAnimatorSet.setInterpolator(new DecelerateInterpolator());
            scaleAnimatorSet.play(scaleAnimX).with(scaleAnimY);
        }
    }

    /**
     * 设置当前关卡
     */
    public void bindQuestion(Context context, QuestionEntity question) {
        // Entry point for each new question: sets the counters, the lucky-draw state and the
        // lyrics, and then refreshes the lucky-box section.
        int gameLevelCount = question.getTotal_game_count();
        levelText.setText(gameLevelCount + "");
        totalMusicText.setText(question.getGame_level() + "");

        //更新答主奖励布局
        if (question.getCan_luck() == 1) {
            // Can-luck branch: the pulsing withdraw icon and the animated red packet replace the
            // static icon, and the progress bar counts can-luck levels against the next lucky
            // level.
            withdrawIcon.setVisibility(VISIBLE);
            createScaleAnimator();
            if (scaleAnimatorSet != null) {
                scaleAnimatorSet.start();
            }
            // A new listener is installed on every bind; each replaces the one before, so a tap
            // reports one event and switches to the my-page tab.
            redAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHelper.postTabEvent("key_my_page");
                }
            });
            redIcon.setVisibility(GONE);
            redAnim.setVisibility(VISIBLE);
            progressAllText.setText("/" + question.getNext_luck_level());
            progressText.setText(question.getCan_luck_level() + "");
            tipsText.setText(getResources().getString(R.string.tips_song_2));

            progressBar.setMax(question.getNext_luck_level());
            progressBar.setProgress(question.getCan_luck_level());
        } else {
            // The set is paused, not cancelled, so a later can-luck bind calls start on the same
            // set again.
            if (scaleAnimatorSet != null) scaleAnimatorSet.pause();
            withdrawIcon.setVisibility(GONE);
            redIcon.setVisibility(VISIBLE);
            redAnim.setVisibility(GONE);
            // The two values are also passed as colored spans, so RichTextHelper can highlight
            // them inside the formatted tip.
            String format = String.format(getResources().getString(R.string.tips_song), question.getNext_extract() + "", "提现");
            // If building the rich text throws, only the plain tip is shown, and the progress text
            // and bar keep whatever values the previous bind set.
            try {
                List<RichTextHelper.ColoredTextSpec> list = new ArrayList<>();
                list.add(new RichTextHelper.ColoredTextSpec(question.getNext_extract() + "", DensityUtils.sp2px(context, 14f), Color.parseColor("#FFD504"), true));
                list.add(new RichTextHelper.ColoredTextSpec("提现", DensityUtils.sp2px(context, 14f), Color.parseColor("#FFD504"), true));
                tipsText.setText(RichTextHelper.buildColoredText(context, format, list));
                progressAllText.setText("/" + question.getNext_luck_level());
                progressText.setText(question.getGame_level() + "");
                progressBar.setMax(question.getNext_luck_level());
                progressBar.setProgress(question.getGame_level());
            } catch (Exception e) {
                tipsText.setText(format);
            }
        }

        //更新歌词

        String lrc = question.getQuestion_lrc();
        // Lyrics are loaded with the play time, then the blank position is marked and playback is
        // unpaused, so each new question starts with its lyrics running.
        lrcView.loadLrc(lrc, question.getPlay_time());

        lrcView.setNullPosition(question.getBlank_order());
        lrcView.setPause(false);

        lrcView.setIs_luck_song(question.getIs_luck_song());

        // Must run after the fields above are set, because it can hide guideRedLayout and
        // progressLayout again through initLuckyLevelView.
        updateLuckyLevels(context, question);
    }

    // 更新幸运关箱子、提现金额和开宝箱提示
    private void updateLuckyLevels(final Context context, final QuestionEntity question) {
        // Any exception thrown here, for example from parsing tx_cash, ends the update quietly and
        // leaves whatever the steps before it had already set.
        try {
            // Cancels the timer from the previous question so it can no longer write stale
            // countdown text into countTimeText.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // A null question or a null or empty lucky-level list falls back to the old progress
            // layout and skips the box, money and tip updates.
            if (question == null || question.getLucky_levels() == null || question.getLucky_levels().size() == 0) {
                initLuckyLevelView(false);
                return;
            }
            initLuckyLevelView(true);

            if (levelBoxView != null) {
                levelBoxView.setData(context, question, "home");
            }

            // The money row shows only when tx_cash parses to a value above 0; a non-numeric
            // tx_cash throws and ends the update here.
            if (question.getLucky_delay_tx() != null && Double.parseDouble(question.getLucky_delay_tx().getTx_cash()) > 0) {
                moneyLayout.setVisibility(VISIBLE);
                moneyCashText.setText(question.getLucky_delay_tx().getTx_cash());

                // An empty description selects the withdraw_tomorrow button and hides the
                // right-side text; a description is rendered as HTML and selects withdraw_today.
                if (TextUtils.isEmpty(question.getLucky_delay_tx().getTx_desc())) {
                    rightProgressText.setVisibility(GONE);
                    withdrawButton.setBackgroundResource(R.drawable.withdraw_tomorrow);
                } else {
                    rightProgressText.setVisibility(VISIBLE);
                    rightProgressText.setText(Html.fromHtml(question.getLucky_delay_tx().getTx_desc()));
                    withdrawButton.setBackgroundResource(R.drawable.withdraw_today);
                }
            } else {
                moneyLayout.setVisibility(GONE);
            }

            // The counter rises by one for each bind marked as the last level, and drops back to 0
            // whenever any lucky level equals the lucky game count, even on that same bind.
            if (question.getLast_level_desc() == 1) { // 是最后一关
                consecutiveLastLevels++;
            }
            for (int i = 0; i < question.getLucky_levels().size(); i++) {
                if (question.getLucky_levels().get(i).getLevel() == question.getLucky_game_count()) {
                    consecutiveLastLevels = 0;
                }
            }

            // The tip stays hidden when there is no draw description or the user is not logged in.
            if (TextUtils.isEmpty(question.getLucky_draw_desc()) || !AccountManager.getInstance().isLogin()) { // 开宝箱的文案不显示
                tipsLayout.setVisibility(GONE);
            } else {
                // On a last-level question the tip shows only the first time in a row, and never
                // after the tip was tapped: a counter of 2 or more, or lastLevelClicked, hides it.
                if (question.getLast_level_desc() == 1 && (consecutiveLastLevels > 1 || lastLevelClicked)) {
                    tipsLayout.setVisibility(GONE);
                } else {
                    tipsLayout.setVisibility(VISIBLE);

                    // Moves the tip between 15 px above its place and its place, over 1 second in
                    // each direction, repeating forever.
                    TranslateAnimation tipAnimation = new TranslateAnimation(0, 0, -15, 0);
                    tipAnimation.setDuration(1000);
                    tipAnimation.setRepeatCount(Animation.INFINITE);
                    tipAnimation.setRepeatMode(Animation.REVERSE);
                    tipAnimation.setInterpolator(new AccelerateInterpolator());
                    tipsLayout.setAnimation(tipAnimation);
                    tipAnimation.start();
                    // A draw time of 0 or less shows the description alone; a positive time adds
                    // an mm:ss suffix that the timer below counts down.
                    if (question.getLucky_draw_time() <= 0) {
                        countTimeText.setText(question.getLucky_draw_desc()); // 没有倒计时的
                    } else {
                        countTimeText.setText(question.getLucky_draw_desc() + formatCountdown(question.getLucky_draw_time()));  // 有倒计时的文案
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // The timer runs for the draw time in seconds, converted to milliseconds,
                        // and ticks every second.
                        int limitTime = question.getLucky_draw_time();
                        countDownTimer = new CountDownTimer(limitTime * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Each tick decrements the draw time stored on the question
                                // itself, so the value left on the entity is the remaining time if
                                // the same object is bound again.
                                if (question.getLucky_draw_time() < 0 && tipsLayout != null) {
                                    tipsLayout.setVisibility(View.GONE);
                                    return;
                                }
                                question.setLucky_draw_time(question.getLucky_draw_time() - 1);
                                countTimeText.setText(question.getLucky_draw_desc() + formatCountdown(question.getLucky_draw_time()));
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown ends the whole tip is hidden, not only its
                                // text.
                                if (tipsLayout != null) {
                                    tipsLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        countDownTimer.start();
                    }
                }
                // mCur ends as the index of the last lucky level equal to the extract level, or 0
                // if none matches; it positions the tip over that box.
                int mCur = 0;
                for (int i = 0; i < question.getLucky_levels().size(); i++) {
                    if (question.getLucky_levels().get(i).getLevel() == question.getLucky_extract_level()) {
                        mCur = i;
                    }
                }
                int size = question.getLucky_levels().size() == 0 ? 4 : question.getLucky_levels().size();

                // Example: a 1080 px screen, size 4 and mCur 2 give 1080*7*2/9/4 = 420 px plus 25
                // dp; the division runs left to right on ints, so fractions are dropped.
                int marginLeft = DensityUtils.dp2px(context, size == 4 ? 25 : 10) + DensityUtils.getScreenWidth(context) * 7 * mCur / 9 / size;
                Logger.debug("MusicHeaderView", "marginLeft=" + marginLeft + "mCur=" + mCur + "size=" + size);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = marginLeft;
                layoutParams.bottomMargin = DensityUtils.dp2px(context, 71);
                // Anchoring above R.id.lines with a 71 dp bottom margin keeps the tip over the box
                // row, and the left margin moves it sideways.
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.lines);
                tipsLayout.setLayoutParams(layoutParams);
                // Captured as a final copy so the click listener opens the box that was picked for
                // this bind.
                final int clickIndex = mCur;
                tipsLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that come too quickly after one another are ignored, so a double
                        // tap cannot open the box twice.
                        if (ClickThrottle.isFastClick()) return;
                        if (levelBoxView != null) {
                            int icon_type = 0;
                            // icon_type stays 0 if the captured index is no longer inside the
                            // list.
                            if (clickIndex < question.getLucky_levels().size()) {
                                icon_type = question.getLucky_levels().get(clickIndex).getIcon_type();
                            }
                            levelBoxView.openBox(question.getLucky_extract_level(), clickIndex, icon_type);
                        }
                        // On the last level a tap hides the tip and sets the static flag, which
                        // keeps the tip hidden on later last-level binds until the app process
                        // restarts.
                        if (question.getLast_level_desc() == 1) {
                            tipsLayout.setVisibility(GONE);
                            lastLevelClicked = true;
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Formats seconds as mm:ss with two-digit fields; minutes are taken modulo 60, so 3725 gives m
     * = 62 % 60 = 2 and s = 5, which is "02:05".
     */
    public String formatCountdown(long seconds) {
        String str = "";
        long m = (seconds / 60) % 60;
        str += m;
        if (m < 10)
            str = "0" + str;
        long s = seconds % 60;
        str += ":";
        if (s < 10)
            str += "0";
        str += s;
        return str;
    }

    /**
     * withdrawIcon, tipsText, redIcon and guideRedLayout become INVISIBLE and keep their space,
     * while redAnim becomes GONE.
     */
    public void hideGuideViews() {
        tipsText.setVisibility(View.INVISIBLE);
        redIcon.setVisibility(View.INVISIBLE);
        withdrawIcon.setVisibility(View.INVISIBLE);
        guideRedLayout.setVisibility(View.INVISIBLE);
        redAnim.setVisibility(GONE);
    }

    /**
     * Same as hideGuideViews, but hides the question title instead of the withdraw icon.
     */
    public void hideGuideViewsWithTitle() {
        tipsText.setVisibility(View.INVISIBLE);
        redIcon.setVisibility(View.INVISIBLE);
        questionTitle.setVisibility(View.INVISIBLE);
        guideRedLayout.setVisibility(View.INVISIBLE);
        redAnim.setVisibility(GONE);
    }

    public void reset() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the countdown and the scale animation when the view leaves the window, so neither
        // keeps running or keeps updating this view after it is detached.
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
        }
    }
}
