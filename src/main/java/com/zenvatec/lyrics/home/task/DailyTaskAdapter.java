/*
 * Shows a sign-in row at adapter position 0, followed by one row per daily task. getItemViewType
 * gives type 0 to the sign-in row and type 1 to the rest, and onCreateViewHolder inflates a layout
 * for each type. Daily tasks come from the constructor list. Sign-in data arrives later through
 * updateSignData, and the sign-in row binds nothing until that list is set. The sign-in row holds
 * a nested horizontal RecyclerView whose SignListAdapter reads a list owned by the holder, and
 * each bind refills that list from signInList. Any exception while binding is caught and logged,
 * not thrown.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntity;

import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.TaskClickHelper;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TaskEntity.DailyTaskListBean> dailyTaskList;
    /**
     * Null until updateSignData runs. While it is null, bindSignHolder returns early and the
     * sign-in row keeps its inflated defaults.
     */
    private List<TaskEntity.SignInListBean> signInList;
    private String signIconUrl;
    private String signTitle;

    private DailyTaskListener listener = null;

    public interface DailyTaskListener {

    }

    public void setListener(DailyTaskListener l) {
        listener = l;
    }

    public DailyTaskAdapter(Context context,
                            List<TaskEntity.DailyTaskListBean> dailyTaskList) {
        this.context = context;
        this.dailyTaskList = dailyTaskList;
    }

    /**
     * Only stores the values and makes no notify call. The sign-in row shows them only the next
     * time position 0 is bound.
     */
    public void updateSignData(@NonNull String title, @NonNull String iconUrl,
                                @NonNull List<TaskEntity.SignInListBean> list) {
        signInList = list;
        signIconUrl = iconUrl;
        signTitle = title;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Falls back to the parent's context when the adapter was built with a null context.
        // SignHolder's constructor and the click handlers also read this field, so it must be set
        // before the first holder is created.
        if(context == null) {
            context = viewGroup.getContext();
        }
        if(i == 0) {
            View root = LayoutInflater.from(context)
                    .inflate(R.layout.daily_sign_item, viewGroup, false);
            return new SignHolder(root);
        }
        View root = LayoutInflater.from(context)
                .inflate(R.layout.task_item_type_1, viewGroup, false);

        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder rootHolder, int i) {
        // An exception during binding, such as a ClassCastException or an index error, is logged
        // with its message, and the row stays as it was.
        try {
            if (i == 0) {
                bindSignHolder(rootHolder);
            } else {
                bindDailyHolder(rootHolder, i);
            }
        } catch (Exception e) {
            Logger.log("DailyTaskAdapter", "DailyTaskAdapter error=" + e.getMessage());
        }
    }

    private void bindSignHolder(RecyclerView.ViewHolder holder) {
        if(signInList == null) {
            return;
        }
        SignHolder signHolder = (SignHolder) holder;
        signHolder.titleText.setText(signTitle);
        ImageLoader.load(signHolder.rewardIcon, signIconUrl);
        // Copies the entries into the holder's own list instead of handing signInList over. The
        // nested adapter keeps the list instance it was built with, and notifyDataSetChanged then
        // redraws every sign entry.
        signHolder.signList.clear();
        signHolder.signList.addAll(signInList);
        signHolder.signAdapter.notifyDataSetChanged();
        signHolder.rewardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter's signInList field as it stands at tap time, which may be
                // newer than the data shown if updateSignData ran since this bind.
                TaskClickHelper.onSignInClick(context, signInList);
            }
        });
    }

    /**
     * 绑定每日任务信息
     */
    private void bindDailyHolder(RecyclerView.ViewHolder rootHolder, int i) {
        if(dailyTaskList == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) rootHolder;
        // Position 0 is taken by the sign-in row, so every task sits one index lower: position 3
        // reads dailyTaskList index 2.
        final TaskEntity.DailyTaskListBean dailyTask = dailyTaskList.get(i - 1);
        holder.titleText.setText(dailyTask.getDesc());
        holder.rewardText.setText("x" + dailyTask.getReward());
        ImageLoader.loadWithPlaceholder(holder.actionButton, dailyTask.getIcon(), R.drawable.not_complete);
        holder.progressText.setText(dailyTask.getFishing_num() + "");
        holder.progressAllText.setText("/" + dailyTask.getTotal_num());
        holder.progressBar.setMax(dailyTask.getTotal_num());
        // Clamps progress to the total. With 7 done out of 5, the bar is set to 5, while the text
        // still shows "7" and "/5".
        holder.progressBar.setProgress(dailyTask.getFishing_num() > dailyTask.getTotal_num() ?
                dailyTask.getTotal_num() : dailyTask.getFishing_num());
        holder.coinIcon.setBackgroundResource(R.drawable.task_daily_coin_icon);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskClickHelper.onDailyTaskClick(context, dailyTask);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (dailyTaskList != null) {
            // The extra row is the sign-in header. With a null task list, only the header remains.
            return dailyTaskList.size() + 1;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView actionButton;
        public TextView progressText;
        public TextView progressAllText;
        public TextView titleText;
        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;
        public ViewHolder(@NonNull View root) {
            super(root);
            actionButton = (ImageView) root.findViewById(R.id.ib_task_btn);
            progressText = (TextView) root.findViewById(R.id.tv_progress);
            progressAllText = (TextView) root.findViewById(R.id.tv_progress_all);
            titleText = (TextView) root.findViewById(R.id.tv_task_title);
            rewardText = (TextView) root.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView)root.findViewById(R.id.iv_coin_icon);
            progressBar = root.findViewById(R.id.task_progress);
        }
    }

    public final class SignHolder extends RecyclerView.ViewHolder {
        public ImageView rewardIcon;
        public TextView titleText;
        public RecyclerView signRecycler;
        public List<TaskEntity.SignInListBean> signList;
        public SignListAdapter signAdapter;
        public ImageView coinIcon;
        public SignHolder(@NonNull View itemView) {
            super(itemView);
            rewardIcon = (ImageView) itemView.findViewById(R.id.iv_get_reward);
            titleText = (TextView) itemView.findViewById(R.id.tv_sign_title);
            signRecycler = (RecyclerView) itemView.findViewById(R.id.sign_recycler);
            coinIcon = (ImageView)itemView.findViewById(R.id.iv_coin_icon);
            signList = new ArrayList<>();
            // Reads the outer adapter's context, which onCreateViewHolder has already filled in if
            // the constructor got null.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            signRecycler.setLayoutManager(linearLayoutManager);
            signAdapter = new SignListAdapter(context, signList);
            signRecycler.setAdapter(signAdapter);
        }
    }


}
