/*
 * Binds reward task rows in two layouts, chosen by each entity's withdraw type. Types 1 and 2 use
 * a row with a countdown title, a progress bar and a pulsing guide; type 3 uses a row whose title
 * shows the remaining count and whose tips text opens a rules web page. On countdown rows the
 * bar's maximum is getProgress and its value getSecend_progress, and the timer started at bind
 * writes the elapsed value back into the entity on each tick, so a later bind resumes instead of
 * restarting. The remainingMillis field is shared by all rows, is set only by withdraw-type-1
 * ticks, and is passed to TaskClickHelper by every action button. Timer ends post a
 * PersonRefreshMessageEvent with code 0 to MessageBus.
 */
package com.zenvatec.lyrics.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.entity.RewardInfoEntity;

import app.lyrics.AppConfig;
import app.lyrics.DensityUtils;
import app.lyrics.Logger;
import app.lyrics.RichTextHelper;
import app.lyrics.SpUtils;
import app.lyrics.TaskClickHelper;
import app.lyrics.TimeFormatUtils;
import app.lyrics.MessageBus;

import java.util.ArrayList;
import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RewardInfoEntity> rewards;
    private Context context;
    /**
     * Milliseconds left at the latest tick of any withdraw-type-1 timer; it starts at 0 and is not
     * reset on rebind, so a click on any row passes whatever value the last such tick wrote.
     */
    private long remainingMillis;

    public RewardAdapter(List<RewardInfoEntity> rewards, Context context){
        super();
        this.rewards = rewards;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_2, null);
        // View type 2 gets withdraw_item_type_1 in a Withdraw2Holder; every other type gets
        // withdraw_item_type_2 in a WithdrawHolder.
        if (viewType == 2) {
            View item2 = LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_1, null);
            Withdraw2Holder type1_holder = new Withdraw2Holder(item2);
            return type1_holder;
        }
        WithdrawHolder holder = new WithdrawHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // View types 0 and 1 share one binder, which branches on the withdraw type again.
        switch (getItemViewType(position)){
            case 0:
            case 1:
                bindType1(holder, position);
                break;
            case 2:
                bindType2(holder, position);
                break;
        }
    }

    private void bindType2(RecyclerView.ViewHolder holder, int position) {
        final Withdraw2Holder withdrawHolder = (Withdraw2Holder) holder;
        Logger.log("RewardAdapter", "handleType2");
        final RewardInfoEntity reward = rewards.get(position);
        if(reward == null) return;
        // The remaining count is the gap between the two progress values: progress 10 and second
        // progress 7 give "3", which is also the text of the highlighted span.
        String num = "" + (reward.getProgress() - reward.getSecend_progress());
        String source = String.format(context.getResources().getString(R.string.get_reward_text_4), num);

        ArrayList<RichTextHelper.ColoredTextSpec> params = new ArrayList<>();
        // The span marks num inside the formatted text with color #FFD504 and a size converted by
        // DensityUtils from 13.0.
        params.add(new RichTextHelper.ColoredTextSpec(num, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
        withdrawHolder.titleView.setText(RichTextHelper.build(context, source, params));
        withdrawHolder.progressBar.setMax(reward.getProgress());
        withdrawHolder.progressBar.setProgress(reward.getSecend_progress());
        withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt);
        withdrawHolder.extractTipsView.setText(reward.getDesc());
        withdrawHolder.extractTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules page with extras that give where it was opened from, its title
                // and a black title color.
                X5WebViewActivity.startWebViewActivity(context, AppConfig.luckyRuleUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "抽奖提现活动");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        withdrawHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row never starts a timer, so it passes whatever remainingMillis the type-1
                // timers last wrote.
                TaskClickHelper.onPersonTaskClick(context, reward, remainingMillis);
            }
        });
    }

    private void bindType1(RecyclerView.ViewHolder holder, int position) {
        Logger.log("RewardAdapter", "handleType1");
        final WithdrawHolder withdrawHolder = (WithdrawHolder) holder;
        final RewardInfoEntity reward = rewards.get(position);

        if(reward == null) return;

        // Both branches set the same progress values; withdraw type 1 shows a time-only title, and
        // any other type reaching here, type 2, shows the cash amount along with the time.
        if (reward.getWithdraw_type() == 1) {
            bindType1Countdown(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecend_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt2);
        } else {
            bindType2Countdown(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecend_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt3);
        }

        // On click the guide is hidden, a refresh event is posted and then the task click is
        // handled, in that order.
        withdrawHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuide(withdrawHolder);
                MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                TaskClickHelper.onPersonTaskClick(context, reward, remainingMillis);
            }
        });

        // The guide is shown on every bind, so hiding it on a click lasts only until the row is
        // bound again.
        showGuide(withdrawHolder);
    }

    /**
     * Acts only while the guide is visible: it stops the pulse, hides the guide and stores false
     * under key_second_use_step in the file_answer_data preferences.
     */
    private void hideGuide(WithdrawHolder withdrawHolder) {
        if (withdrawHolder.guideView.getVisibility() == View.VISIBLE) {
            withdrawHolder.guideView.clearAnimation();
            if (withdrawHolder.guideAnimator != null) {
                withdrawHolder.guideAnimator.cancel();
            }
            withdrawHolder.guideView.setVisibility(View.GONE);
            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    /**
     * Cancels the holder's previous pulse before storing and starting a new one, so a rebound
     * holder runs one pulse at a time. The set scales the guide from 1 to 1.15 and back on both
     * axes every 500 ms, repeating without end.
     */
    private void showGuide(WithdrawHolder withdrawHolder) {
        withdrawHolder.guideView.setVisibility(View.VISIBLE);

        if (withdrawHolder.guideAnimator != null) {
            withdrawHolder.guideAnimator.cancel();
        }
        AnimatorSet pulseSet = new AnimatorSet();
        withdrawHolder.guideAnimator = pulseSet;
        ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(withdrawHolder.guideView, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(withdrawHolder.guideView, "scaleY", 1f, 1.15f, 1f);
        scaleXUp.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYUp.setRepeatCount(ObjectAnimator.INFINITE);

        pulseSet.setDuration(500);
        pulseSet.setInterpolator(new DecelerateInterpolator());
        pulseSet.play(scaleXUp).with(scaleYUp);
        withdrawHolder.guideView.bringToFront();
        pulseSet.start();
    }

    /**
     * Shows the remaining seconds (progress minus second progress) in the title and, unless none
     * remain, starts a one-second timer that updates the title, the bar, the entity and
     * remainingMillis. Example: progress 600 and second progress 420 give a 180000 ms timer; a
     * tick at 179400 ms left yields timeLeft 179, so second progress becomes 421 and the bar shows
     * 421.
     */
    private void bindType1Countdown(final WithdrawHolder withdrawHolder, final RewardInfoEntity reward) {

        int originSeconds = reward.getProgress() - reward.getSecend_progress();
        final String time = TimeFormatUtils.formatDuration(originSeconds);
        String source = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), time);
        final ArrayList<RichTextHelper.ColoredTextSpec> spans = new ArrayList<RichTextHelper.ColoredTextSpec>();
        spans.add(new RichTextHelper.ColoredTextSpec(time, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
        withdrawHolder.titleView.setText(RichTextHelper.build(context, source, spans));

        // Equal values mean no time is left: any timer on a recycled holder is cancelled and none
        // is started, so the title keeps the text built from 0 seconds.
        if (reward.getSecend_progress() == reward.getProgress()) {
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }
        } else {
            // Cancelling first keeps a recycled holder from running the previous row's timer
            // alongside the new one.
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
                Logger.log("RewardAdapter", "withdrawHolder.cdt");
            }
            withdrawHolder.countDownTimer = new CountDownTimer((reward.getProgress() - reward.getSecend_progress()) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds, rounded down by integer division.
                    int timeLeft = (int) (millisUntilFinished / 1000);

                    Logger.log("RewardAdapter", "timeLeft=" + timeLeft);

                    // Zero seconds left posts a refresh and still falls through to the display
                    // update below, while a negative value posts instead of updating.
                    if (timeLeft == 0) {
                        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    }

                    if (timeLeft < 0) {
                        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    } else {
                        remainingMillis = millisUntilFinished;
                        // The entity keeps the elapsed part, so a rebind resumes from here.
                        reward.setSecend_progress(reward.getProgress() - timeLeft);
                        String timeIntervalStr = TimeFormatUtils.formatDuration(timeLeft);
                        String source = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), timeIntervalStr);

                        // The captured list is reused by every tick, so it is emptied before the
                        // fresh time span is added.
                        spans.clear();
                        spans.add(new RichTextHelper.ColoredTextSpec(timeIntervalStr, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
                        withdrawHolder.progressBar.setProgress(reward.getProgress() - timeLeft);
                        withdrawHolder.titleView.setText(RichTextHelper.build(context, source, spans));
                    }
                }

                @Override
                public void onFinish() {
                    // Posts once more at the end, separately from any refresh a tick has already
                    // posted.
                    MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                }
            };

            withdrawHolder.countDownTimer.start();
        }
    }

    /**
     * Runs the same countdown as bindType1Countdown but adds the cash number to the title as a
     * first span; its ticks never touch remainingMillis.
     */
    private void bindType2Countdown(final WithdrawHolder withdrawHolder, final RewardInfoEntity reward) {
        final int originSeconds = reward.getProgress() - reward.getSecend_progress();
        final String time = TimeFormatUtils.formatDuration(originSeconds);
        final String num = reward.getCash_num();
        String source = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), num, time);
        final ArrayList<RichTextHelper.ColoredTextSpec> spans = new ArrayList<RichTextHelper.ColoredTextSpec>();
        spans.add(new RichTextHelper.ColoredTextSpec(num, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
        spans.add(new RichTextHelper.ColoredTextSpec(time, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
        withdrawHolder.titleView.setText(RichTextHelper.build(context, source, spans));

        if (reward.getSecend_progress() == reward.getProgress()) {
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }
        } else {
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel();
                withdrawHolder.countDownTimer = null;
            }

            withdrawHolder.countDownTimer = new CountDownTimer((reward.getProgress() - reward.getSecend_progress()) * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    int timeLeft = (int) (millisUntilFinished / 1000);

                    if (timeLeft == 0) {
                        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    }

                    if (timeLeft < 0) {
                        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    } else {
                        reward.setSecend_progress(reward.getProgress() - timeLeft);
                        String timeIntervalStr = TimeFormatUtils.formatDuration(timeLeft);
                        // The cash number is read from the entity again on each tick, not taken
                        // from the value captured at bind.
                        String source = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), reward.getCash_num(), timeIntervalStr);
                        spans.clear();
                        spans.add(new RichTextHelper.ColoredTextSpec(reward.getCash_num(), DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
                        spans.add(new RichTextHelper.ColoredTextSpec(timeIntervalStr, DensityUtils.toPx(context, 13.0f), Color.parseColor("#FFD504"), true));
                        withdrawHolder.progressBar.setProgress(reward.getProgress() - timeLeft);
                        withdrawHolder.titleView.setText(RichTextHelper.build(context, source, spans));
                    }
                }

                @Override
                public void onFinish() {
                    MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
                }
            };

            withdrawHolder.countDownTimer.start();
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    /**
     * Maps withdraw types 1, 2 and 3 to view types 0, 1 and 2; any other withdraw type falls back
     * to 0 and binds as a countdown row.
     */
    @Override
    public int getItemViewType(int position) {
        if(rewards == null) return 0;

        if (rewards.get(position).getWithdraw_type() == 1) {
            return 0;
        } else if (rewards.get(position).getWithdraw_type() == 2) {
            return 1;
        } else if (rewards.get(position).getWithdraw_type() == 3) {
            return 2;
        }

        return 0;
    }

    /**
     * Views of the type-3 row, which has no guide and no timer.
     */
    public final  class Withdraw2Holder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public TextView extractTipsView;

        public Withdraw2Holder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            progressBar = itemView.findViewById(R.id.task_progress);
            extractTipsView = itemView.findViewById(R.id.tv_extract_tips);
        }
    }

    /**
     * Views of the countdown row plus its running pulse and timer, kept so the next bind of the
     * holder can cancel both.
     */
    public final class WithdrawHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public ImageView guideView;
        private AnimatorSet guideAnimator;
        public CountDownTimer countDownTimer = null;

        public WithdrawHolder(@NonNull View item){
            super(item);
            titleView = item.findViewById(R.id.tv_task_title);
            actionButton = item.findViewById(R.id.ib_task_btn);
            progressBar = item.findViewById(R.id.task_progress);
            guideView = item.findViewById(R.id.img_guide_item);
        }
    }
}
