/*
 * Binds one cell per sign-in entry, each with a reward label, an icon, a time text and a connector
 * bar on each side. Colors follow each entry's status; the first and last cells drop their outer
 * bar, and the last cell swaps its reward label for a tip icon. The list is held by the reference
 * the caller passes in.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntity;

import app.lyrics.ImageLoader;

import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TaskEntity.SignInListBean> signList;
    private Context context;

    public SignListAdapter(Context context, List<TaskEntity.SignInListBean> signList) {
        this.signList = signList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sign_item_layout, parent, false);
        SignItemHolder viewHolder = new SignItemHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A null list yields zero rows through getItemCount, so this is only a guard.
        if (signList == null) {
            return;
        }

        TaskEntity.SignInListBean bean = signList.get(position);
        // A null entry is skipped without touching the holder's views.
        if (bean == null) {
            return;
        }
        SignItemHolder itemHolder = (SignItemHolder) holder;
        itemHolder.rewardText.setText("+" + bean.getReward());

        ImageLoader.load(itemHolder.signIcon, bean.getIcon());
        itemHolder.descText.setText(bean.getTime());

        // The last cell shows the tip icon in place of the reward; both branches set visibility
        // because holders are reused.
        if (position == signList.size() - 1) {
            itemHolder.lastTipsIcon.setVisibility(View.VISIBLE);
            itemHolder.rewardText.setVisibility(View.GONE);
        } else {
            itemHolder.lastTipsIcon.setVisibility(View.GONE);
            itemHolder.rewardText.setVisibility(View.VISIBLE);
        }

        // Statuses -2 and -1 share one color list, 1 has its own, and every other value, including
        // 0, takes the third; in each branch the reward and the time text get the same color.
        if (bean.getStatus() == -2 || bean.getStatus() == -1) {
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.sign_reward_disable);
            itemHolder.rewardText.setTextColor(colorStateList);
            itemHolder.descText.setTextColor(colorStateList);
        } else if (bean.getStatus() == 1) {
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.sign_rewarding);
            itemHolder.rewardText.setTextColor(colorStateList);
            itemHolder.descText.setTextColor(colorStateList);
        } else {
            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.sign_reward_enable1);
            itemHolder.rewardText.setTextColor(colorStateList);
            itemHolder.descText.setTextColor(colorStateList);
        }

        // Only the first cell hides its left bar and only the last hides its right bar, so a
        // single-entry list shows neither.
        if (position == 0) {
            itemHolder.leftBar.setVisibility(View.GONE);
        } else {
            itemHolder.leftBar.setVisibility(View.VISIBLE);
        }

        if (position == signList.size() - 1) {
            itemHolder.rightBar.setVisibility(View.GONE);
        } else {
            itemHolder.rightBar.setVisibility(View.VISIBLE);
        }

        // The connector to the right takes the next day's state
        if (position + 1 < signList.size()) {
            // The left bar below tests status -1 of its own entry, so both halves of a joint use
            // the same test. For statuses 1, 0, -1, the right bar of the cell at index 1 and the
            // left bar of the cell at index 2 both get the -1 color.
            if (signList.get(position + 1).getStatus() == -1) {
                itemHolder.rightBar.setBackgroundColor(Color.parseColor("#554B66"));
            } else {
                itemHolder.rightBar.setBackgroundColor(Color.parseColor("#FFC52B"));
            }
        }

        // Colored on the first cell as well, where it is hidden.
        if (bean.getStatus() == -1) {
            itemHolder.leftBar.setBackgroundColor(Color.parseColor("#554B66"));
        } else {
            itemHolder.leftBar.setBackgroundColor(Color.parseColor("#FFC52B"));
        }

    }

    @Override
    public int getItemCount() {
        return signList == null ? 0 : signList.size();
    }

    /**
     * Holder for one sign-in cell; the two bars are TextViews used only for their background
     * color.
     */
    public final class SignItemHolder extends RecyclerView.ViewHolder {
        public TextView rewardText;
        public TextView descText;
        public TextView leftBar;
        public TextView rightBar;
        public ImageView lastTipsIcon;

        public ImageView signIcon;

        public SignItemHolder(@NonNull View itemView) {
            super(itemView);

            rewardText = (TextView) itemView.findViewById(R.id.tv_daily_reward_num);
            leftBar = (TextView) itemView.findViewById(R.id.tv_left_bg);
            rightBar = (TextView) itemView.findViewById(R.id.tv_right_bg);
            lastTipsIcon = (ImageView) itemView.findViewById(R.id.tv_last_tips);
            signIcon = (ImageView) itemView.findViewById(R.id.iv_sign_icon);

            descText = (TextView) itemView.findViewById(R.id.tv_sign_desc);
        }
    }
}
