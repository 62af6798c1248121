/*
 * Lists reward boxes in a RecyclerView, one row per LuckyListBean, each with an icon,
 * HTML-formatted top and bottom text, and an action button styled by the bean's button status.
 * Only status 2 makes the button act. It tells the OnRewardActionListener with true, then opens
 * DailyLottieActivity from the activity at the top of ActivityStack. onCreateViewHolder and
 * onBindViewHolder only forward to createItemHolder and bindItem, which use one layout for every
 * view type.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.DailyLottieActivity;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;

import app.lyrics.ActivityStack;
import app.lyrics.ImageLoader;
import app.lyrics.Logger;

import java.util.List;

public class BoxRewardItemAdapter extends RecyclerView.Adapter {
    private List<LottieEntry.DataBean.LuckyListBean> rewards;
    private Context context;
    /**
     * Optional; it is null-checked before each call.
     */
    public OnRewardActionListener listener;

    public void setOnRewardActionListener(OnRewardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemHolder always returns this adapter's ViewHolder.
        bindItem((BoxRewardItemAdapter.ViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public interface OnRewardActionListener {
        void onRewardAction(boolean isClose);
    }

    public BoxRewardItemAdapter(Context ctx, List<LottieEntry.DataBean.LuckyListBean> list) {
        this.context = ctx;
        this.rewards = list;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.box_reward_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        LottieEntry.DataBean.LuckyListBean data = rewards.get(position);
        // A null entry skips binding entirely, so the row keeps whatever it showed before.
        if (data != null) {
            ImageLoader.load(holder.icon, data.getBox_icon());
            holder.actionButton.setText(data.getButton_desc());
            // Both description fields are parsed as HTML by Html.fromHtml, so markup in them is
            // rendered rather than shown as text.
            holder.descText.setText(Html.fromHtml(data.getBottom_desc()));
            holder.titleText.setText(Html.fromHtml(data.getTop_desc()));
            // 领取按钮
            switch (data.getButton_status()) {
                case 1://灰色
                case 0:
                    holder.actionButton.setBackgroundResource(R.drawable.box_status_gray);
                    break;
                case 2:
                    holder.actionButton.setBackgroundResource(R.drawable.box_status_red);
                    break;
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log("jdoe", "data.getButton_action()" + data.getButton_action());
                    // The status is read at click time from the bound bean, so taps on status 0 or
                    // 1 do nothing.
                    switch (data.getButton_status()) {
                        case 2:
                            // The listener is told before the new activity starts, and true is the
                            // only value passed.
                            if (listener != null) listener.onRewardAction(true);
                            // The activity is started from ActivityStack's top activity, not from
                            // the adapter's context.
                            ActivityStack.getInstance().getTopActivity().startActivity(new Intent(ActivityStack.getInstance().getTopActivity(), DailyLottieActivity.class));
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView actionButton;
        private TextView descText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_level);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
            actionButton = itemView.findViewById(R.id.tv_btn);
        }
    }

}
