/*
 * Renders a quiz's answer choices in a RecyclerView, mixing answer rows with banner ad rows
 * according to each bean's view type. Answer rows report taps through OnAnswerClickListener unless
 * the bean is marked wrong. They can also show a pulsing guide image over the answer whose id was
 * passed to setSelectedAnswerId. The guide is one-shot across runs: hiding a visible guide stores
 * false under a SpUtils flag, and once that flag is false setSelectedAnswerId ignores new ids.
 * Banner rows all share the single UnionBannerAd view given to setBannerAd, which is moved into
 * whichever banner row is bound.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.union.sdk.UnionBannerAd;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import app.lyrics.AppConfig;
import app.lyrics.DensityUtils;
import app.lyrics.Logger;
import app.lyrics.SpUtils;

import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each bean's view type decides whether its position is an answer row or a banner row, so this
     * list supplies both row kinds and is indexed directly by adapter position; a null list gives
     * zero rows.
     */
    private List<QuestionEntity.AnswerListBean> answers;
    private Context context;
    private OnAnswerClickListener clickListener;
    /**
     * Id of the answer whose row shows the guide; rows are matched with equals on the bean's id,
     * so null matches no row.
     */
    private String selectedAnswerId;
    private int type = 0;
    /**
     * One ad view shared by every banner row; while null, banner rows stay empty.
     */
    private UnionBannerAd bannerAd;

    public AnswerListAdapter(Context ctx, List<QuestionEntity.AnswerListBean> list) {
        this.context = ctx;
        this.answers = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log("AnswerListAdapter", "onCreateViewHolder=" + viewType);
        // View type 0 builds an answer row; every other value builds a banner row, matching the
        // split in onBindViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
            int height = parent.getHeight();
            AnswerHolder holder = new AnswerHolder(view);

            Logger.log("AnswerListAdapter", "ui_flag=" + AppConfig.uiFlag);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // 适配器界面
            if (AppConfig.uiFlag == 1) {
                TextView answerText = (TextView) view.findViewById(R.id.tv_answer);
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.ib_answer_btn);
                RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvparams.addRule(RelativeLayout.CENTER_IN_PARENT);
                answerText.setPadding(0, 0, 0, DensityUtils.dip2px(context, 6.0F));
                answerText.setLayoutParams(tvparams);
                answerText.setTextColor(context.getResources().getColor(R.color.color_3B3632));
                imageButton.setBackgroundResource(R.drawable.answer_btn_selector_new);
                answerText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            return holder;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.banner_ad_layout, parent, false);
        return new BannerAdHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (answers == null) return;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindAnswer(holder, position);
        } else {
            bindBannerAd(holder, position);
        }
    }

    /**
     * Moves the shared banner view into this row's container. It is first detached from any
     * previous parent because Android throws IllegalStateException when adding a view that already
     * has one; with several banner rows, the most recently bound one ends up holding the ad.
     */
    private void bindBannerAd(final RecyclerView.ViewHolder view, int position) {
        if (view instanceof AnswerListAdapter.BannerAdHolder) {
            AnswerListAdapter.BannerAdHolder holder = (AnswerListAdapter.BannerAdHolder) view;
            // Without an ad the container keeps whatever it already held; setBannerAd triggers a
            // full rebind once an ad arrives.
            if (bannerAd == null) return;
            // 恢复Banner并且刷新页面
            holder.container.removeAllViews();
            View adView = bannerAd.getView();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.container.addView(adView);
        }
    }

    private void bindAnswer(final RecyclerView.ViewHolder view, final int position) {
        final AnswerHolder holder = (AnswerHolder) view;

        final QuestionEntity.AnswerListBean bean = answers.get(position);
        holder.text.setText(bean.getAnswer_name());
        // Holders are recycled across rows, so selection is reset and the click listener replaced
        // on every bind; the listener captures this bind's position and bean.
        holder.button.setSelected(false);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows flagged wrong ignore taps entirely, neither selecting nor notifying.
                if (bean.getWrong_mask() == 1) {
                    return;
                }
                Logger.log("AnswerListAdapter", "handleAnswer item click:" + position);
                // Selection only changes when a listener is set; with none, taps have no effect.
                if (clickListener != null) {
                    holder.button.setSelected(true);
                    clickListener.onAnswerClick(position);
                    hideGuide(holder);
                }
            }
        });
        // Example: wrong_mask 1 turns the button back to selected after the reset above, so wrong
        // answers stay marked; any other value leaves it unselected.
        if (bean.getWrong_mask() == 1) {
            holder.button.setSelected(true);
        } else {
            holder.button.setSelected(false);
        }
        // 是否播放引导动画
        if (bean.getAnswer_id().equals(selectedAnswerId)) {
            showGuide(holder);
        } else {
            hideGuide(holder);
        }
    }

    private void showGuide(final AnswerHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);
        // Cancel a running pulse first so a rebind never leaves two animators driving the same
        // view.
        if (holder.guideAnimator != null) {
            holder.guideAnimator.cancel();
        }
        AnimatorSet as = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1f, 1.15f, 1f);
        // -1 is ValueAnimator.INFINITE: each axis pulses 1 to 1.15 and back to 1 until cancelled.
        // The set's 500 ms duration is applied to both children, so one pulse takes 500 ms.
        animator.setRepeatCount(-1);
        animator1.setRepeatCount(-1);
        as.setDuration(500);
        as.setInterpolator(new DecelerateInterpolator());
        as.play(animator).with(animator1);
        // Draws the guide above its siblings in the row.
        holder.guideImage.bringToFront();
        // Kept on the holder so hideGuide and later binds can cancel it.
        holder.guideAnimator = as;
        as.start();
    }

    private void hideGuide(final AnswerHolder holder) {
        if (holder.guideAnimator != null) {
            holder.guideAnimator.cancel();
            holder.guideAnimator = null;
        }
        // The stored flag is written only when a visible guide is hidden, whether by a tap or by a
        // rebind that no longer matches.
        if (holder.guideImage.getVisibility() == View.VISIBLE) {
            holder.guideImage.clearAnimation();
            holder.guideImage.setVisibility(View.GONE);
            // 清除播放引导的事件
            SpUtils.putBoolean("file_answer_data", "key_second_use_step", false);
        }
    }

    @Override
    public int getItemCount() {
        return answers == null ? 0 : answers.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.log("AnswerListAdapter", "itemviewtype=" + (answers == null ? 0 : answers.get(position).getViewType()));
        if (answers != null) {
            return answers.get(position).getViewType();
        } else {
            return 0;
        }
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        clickListener = listener;
    }

    public void setSelectedAnswerId(String id) {
        // The flag defaults to true when never stored, so ids are accepted until hideGuide writes
        // false; after that, calls change nothing and trigger no rebind.
        if (SpUtils.getBoolean("file_answer_data", "key_second_use_step", true)) {
            selectedAnswerId = id;
            // Full rebind so the previous row loses its guide and the matching row gains it.
            notifyDataSetChanged();
        }
    }

    public void setBannerAd(UnionBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        // Rebinds everything so existing banner rows pick up the new view.
        notifyDataSetChanged();
    }

    public interface OnAnswerClickListener {
        void onAnswerClick(int pos);
    }

    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageButton button;
        public ImageView guideImage;
        /**
         * Per-holder handle to the running pulse; null when none is running.
         */
        private AnimatorSet guideAnimator;

        public AnswerHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_answer);
            button = itemView.findViewById(R.id.ib_answer_btn);
            guideImage = itemView.findViewById(R.id.img_guide_item);
        }
    }

    public final class BannerAdHolder extends RecyclerView.ViewHolder {
        public FrameLayout container;

        public BannerAdHolder(@NonNull View itemView) {
            super(itemView);
            container = (FrameLayout) itemView.findViewById(R.id.fragment_container_banner);
        }
    }
}
