/*
 * Header for the answer screen: it plays a question's video in a 16:9 box sized from the screen
 * width and shows level counters, a progress bar and tip text. initViews sizes the player once
 * from the display metrics. bindQuestion loads each QuestionEntity and picks one of two layouts by
 * getCan_luck(): either a pulsing tixianIcon with a red_dou frame animation, or a static
 * background with highlighted tip text. The icon pulse is built lazily, started or paused for each
 * question, and cancelled on detach.
 */
package com.zenvatec.lyrics.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;
import com.zenvatec.lyrics.home.video.AnswerVideoPlayer;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.DensityUtils;
import app.lyrics.NetworkUtils;
import app.lyrics.RichTextHelper;
import app.lyrics.TaskClickHelper;
import app.lyrics.VideoPreloader;

import java.util.ArrayList;
import java.util.List;

public class VideoHeaderView extends LinearLayout {
    public TextView musicLevelText;
    public TextView totalMusicText;
    public TextView guessTipsText;
    public TextView rewardText;
    public TextView progressAllText;
    public TextView progressText;
    private Context context;
    public AnswerVideoPlayer smallVideo;
    private ImageView redCgIcon;
    private ImageView tixianIcon;
    public LinearLayout progressLayout;
    private LinearLayout guideRedLayout;
    private ProgressBar progressBar;
    private AnimatorSet iconAnimatorSet;

    public VideoHeaderView(Context context) {
        this(context, null);
    }

    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header_video, this);
        musicLevelText = (TextView) view.findViewById(R.id.tv_music_level);
        totalMusicText = (TextView) view.findViewById(R.id.tv_total_music);
        progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress_answer);
        guessTipsText = (TextView) view.findViewById(R.id.tv_guess_tips);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_cg);
        guideRedLayout = (LinearLayout) view.findViewById(R.id.layout_guide_red);

        tixianIcon = (ImageView) view.findViewById(R.id.iv_tixian_icon);

        progressText = (TextView) view.findViewById(R.id.tv_progress);
        progressAllText = (TextView) view.findViewById(R.id.tv_progress_all);
        smallVideo = (AnswerVideoPlayer) view.findViewById(R.id.small_video);

        redCgIcon = (ImageView) view.findViewById(R.id.red_cg_icon);
        rewardText = (TextView) view.findViewById(R.id.tv_reward_text);

        View hideBgView = view.findViewById(R.id.hide_bg);


        // Available width is the screen width minus 27 dp on each side; the dp value is truncated
        // to whole pixels before it is doubled.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        width -= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                27, context.getResources().getDisplayMetrics()) * 2;

        // 16:9 video height for the available width
        int BIG_VIEW_HEIGHT = width * 9 / 16 - 1;
        // On a 1080 px wide screen at density 3, 27 dp is 81 px, so the width becomes 918 and the
        // height is 918*9/16 = 516, minus 1, which gives 515 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                BIG_VIEW_HEIGHT);
        // The same params go to the player and to hide_bg, so that view matches the video box
        // exactly.
        smallVideo.setLayoutParams(params);
        hideBgView.setLayoutParams(params);

    }

    /**
     * Builds the 500 ms infinite 1.0-1.15-1.0 pulse for tixianIcon only once and reuses it;
     * callers start or pause it.
     */
    private void startIconAnimation() {
        if (iconAnimatorSet == null) {
            iconAnimatorSet = new AnimatorSet();
            ObjectAnimator scaleXAnimator;
            ObjectAnimator scaleYAnimator;
            scaleXAnimator = ObjectAnimator.ofFloat(tixianIcon, "scaleX", 1.0f, 1.15f, 1.0f);
            scaleYAnimator = ObjectAnimator.ofFloat(tixianIcon, "scaleY", 1.0f, 1.15f, 1.0f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            iconAnimatorSet.setDuration(500);
            iconAnimatorSet.setInterpolator(new DecelerateInterpolator());
            iconAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);


        }
    }

    /**
     * A null video URL returns before any view is touched, so the previous question's texts and
     * icons stay as they were.
     */
    public void bindQuestion(final Context context, QuestionEntity object) {
        if (object.getVideo_url() == null) {
            return;
        }

        // The URL is routed through the application's proxy, and that proxied address is both
        // preloaded and handed to the player.
        String proxyPath = BaseApplication.getProxy().getProxyUrl(object.getVideo_url());
        smallVideo.setImgUrl(object.getCover_url());
        VideoPreloader.getInstance().preload(proxyPath);
        smallVideo.setUp(proxyPath, 0);

        // The Wi-Fi warning appears only when the device is off Wi-Fi and JZVideoPlayer's shared
        // flag shows it has not been shown; playback starts right after in either case.
        if (!NetworkUtils.isWifiConnected(getContext())) {
            if (!JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                smallVideo.showWifiDialog();
            }
        }

        smallVideo.startVideo();
        musicLevelText.setText(object.getTotal_game_count() + "");
        totalMusicText.setText(object.getGame_level() + "");


        // Draw mode: progress shows can_luck_level out of next_luck_level, so 3 of 5 shows "3" and
        // "/5" with the bar at 60%.
        if (object.getCan_luck() == 1) {

            tixianIcon.setVisibility(VISIBLE);
            startIconAnimation();
            if (iconAnimatorSet != null) {
                iconAnimatorSet.start();
            }


            // The background is cleared before the frame drawable is set, and the frame animation
            // only runs once start() is called.
            redCgIcon.setBackgroundResource(0);
            redCgIcon.setImageResource(R.drawable.red_dou);
            AnimationDrawable anim2 = (AnimationDrawable) redCgIcon.getDrawable();
            if (anim2 != null) {
                anim2.start();
            }

            // Tapping the icon reports an event and posts a tab switch to key_my_page.
            redCgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHelper.postTabEvent("key_my_page");
                }
            });


            progressAllText.setText("/" + object.getNext_luck_level());
            progressText.setText(object.getCan_luck_level() + "");
            guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            progressBar.setMax(object.getNext_luck_level());
            progressBar.setProgress(object.getCan_luck_level());
        } else {


            // Other values pause the pulse, hide the icon, stop and hide the frame animation, and
            // then show the static cg_red_bg background.
            if (iconAnimatorSet != null) {
                iconAnimatorSet.pause();
            }
            tixianIcon.setVisibility(GONE);


            AnimationDrawable anim2 = (AnimationDrawable) redCgIcon.getDrawable();
            if (anim2 != null) {
                anim2.setVisible(false, false);
                anim2.stop();
                redCgIcon.setBackgroundResource(0);
            }

            redCgIcon.clearAnimation();
            redCgIcon.setBackgroundResource(R.drawable.cg_red_bg);
            // tips_song is filled with next_extract and the fixed word, and RichTextHelper then
            // highlights both pieces in #FFD504 at 14 dp.
            String contentString = String.format(getResources().getString(R.string.tips_song), object.getNext_extract() + "", "提现");

            try {
                List<RichTextHelper.ColoredTextSpec> mSpecs = new ArrayList<RichTextHelper.ColoredTextSpec>();
                mSpecs.add(new RichTextHelper.ColoredTextSpec(object.getNext_extract() + "", DensityUtils.dpToPx(context, 14), Color.parseColor("#FFD504"), true));
                mSpecs.add(new RichTextHelper.ColoredTextSpec("提现", DensityUtils.dpToPx(context, 14), Color.parseColor("#FFD504"), true));
                CharSequence discountString = RichTextHelper.build(context, contentString, mSpecs);
                guessTipsText.setText(discountString);
                progressAllText.setText("/" + object.getNext_luck_level());
                progressText.setText(object.getGame_level() + "");
                progressBar.setMax(object.getNext_luck_level());
                progressBar.setProgress(object.getGame_level());
            } catch (Exception e) {
                guessTipsText.setText(contentString);
            }


        }


    }

    /**
     * Hides the tip text, the red icon and tixianIcon; hideRewardViews below hides the reward text
     * in place of tixianIcon.
     */
    public void hideGuessIcons() {
        guessTipsText.setVisibility(GONE);
        redCgIcon.setVisibility(GONE);
        tixianIcon.setVisibility(GONE);
    }

    public void hideRewardViews() {
        guessTipsText.setVisibility(GONE);
        redCgIcon.setVisibility(GONE);
        rewardText.setVisibility(GONE);
    }

    /**
     * Cancelling here stops the pulse's infinite repeat once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (iconAnimatorSet != null) {
            iconAnimatorSet.cancel();
        }
    }
}
