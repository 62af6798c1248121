/*
 * Shows a simpler header for a song question. It uses a different layout, sizes the background
 * image and progress area from the screen width, and has no lucky-box, countdown or lyric
 * handling. bindQuestion fills the level counters and switches between the animated red packet
 * with can-luck progress and the static icon with a highlighted next-extract tip. Questions with a
 * null video URL are ignored.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.DensityUtils;
import app.lyrics.RichTextHelper;
import app.lyrics.TaskClickHelper;

import java.util.ArrayList;
import java.util.List;

public class NewHeaderView extends LinearLayout {

    public TextView levelText; // 关卡记录（当前关）

    public TextView totalMusicText;

    public TextView progressText;

    public TextView tipsText; // 引导话术

    public TextView progressAllText;

    public TextView questionTitle;
    private ProgressBar progressBar;

    private Context context;

    private ImageView redIcon; // 引导红包
    private LottieAnimationView redAnim; // 红包动画

    public NewHeaderView(Context context) {
        this(context, null);
    }

    public NewHeaderView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header_new, this);

        levelText = view.findViewById(R.id.tv_music_level);
        totalMusicText = view.findViewById(R.id.tv_total_music);
        tipsText = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);

        redAnim = view.findViewById(R.id.red_cg_anim);

        progressText = view.findViewById(R.id.tv_progress);
        progressAllText = view.findViewById(R.id.tv_progress_all);
        redIcon = view.findViewById(R.id.red_cg_icon);
        questionTitle = view.findViewById(R.id.tv_question_title);

        ImageView hu_bg = view.findViewById(R.id.hu_bg);
        RelativeLayout progress_view = view.findViewById(R.id.progress_view);

        // Sizes come from the full display width, not from this view's measured width, so the
        // layout is set before any measuring pass.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        double width = metrics.widthPixels;
        // Example: a 1080 px wide display gives a background 1177 px tall (1.09 * 1080 with the
        // fraction dropped), a shared top offset of 540 px, a background top margin of 520 px and
        // 108 px margins on each side of the progress area.
        int height = (int) (1.09 * width);
        RelativeLayout.LayoutParams hu_bg_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        int topMargin = (int) (0.5 * width);
        // The background starts 20 px above the progress area, so the two overlap by that amount.
        hu_bg_Params.topMargin = topMargin - 20;
        hu_bg.setLayoutParams(hu_bg_Params);


        RelativeLayout.LayoutParams progress_view_Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progress_view_Params.topMargin = topMargin;
        progress_view_Params.leftMargin = progress_view_Params.rightMargin = (int) (width * 0.1);
        progress_view_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progress_view.setLayoutParams(progress_view_Params);
    }

    public void bindQuestion(final Context context, QuestionEntity question) {
        // With no video URL the whole bind is skipped, and every view keeps what the previous
        // question showed.
        if (question.getVideo_url() == null) return;
        int gameLevelCount = question.getTotal_game_count();
        levelText.setText(gameLevelCount + "");
        totalMusicText.setText(question.getGame_level() + "");

        // Can-luck: progress counts can-luck levels against the next lucky level, and tapping the
        // animation reports an event and switches to the my-page tab; a new listener replaces the
        // old one on each bind.
        if (question.getCan_luck() == 1) {
            redAnim.setVisibility(VISIBLE);
            redIcon.setVisibility(GONE);
            redAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskClickHelper.postTabEvent("key_my_page");
                }
            });
            progressAllText.setText("/" + question.getNext_luck_level());
            progressText.setText(question.getCan_luck_level() + "");
            tipsText.setText(getResources().getString(R.string.tips_song_2));
            progressBar.setMax(question.getNext_luck_level());
            progressBar.setProgress(question.getCan_luck_level());
        } else {
            redAnim.setVisibility(GONE);
            redIcon.setVisibility(VISIBLE);
            // The next-extract value is highlighted in the formatted tip; if building the rich
            // text throws, only the plain tip is set, and the progress text and bar keep their
            // previous values.
            String format = String.format(getResources().getString(R.string.tips_song), question.getNext_extract() + "", "提现");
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

    }

    /**
     * Uses GONE, so the hidden views give up their space in the layout.
     */
    public void hideViews() {
        tipsText.setVisibility(View.GONE);
        redIcon.setVisibility(View.GONE);
        redAnim.setVisibility(GONE);
    }

    /**
     * Same as hideViews, but also removes the question title.
     */
    public void hideViewsWithTitle() {
        tipsText.setVisibility(View.GONE);
        redIcon.setVisibility(View.GONE);
        questionTitle.setVisibility(View.GONE);
        redAnim.setVisibility(GONE);
    }
}
