/*
 * Binds a list of TaskInfoJingxuanBean items into rows showing reward, title, logo, description, a
 * status-dependent action button, a divider and a "new" badge. The RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createTaskHolder and bindTaskHolder;
 * all rows share one layout. setTaskList swaps the backing list without notifying, so the caller
 * has to call a notify method afterwards. A button tap shows a toast and stops for status 3 or 0,
 * and otherwise hands the item to TaskClickHelper.onJingxuanTaskClick.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntityNew;

import com.lannevel.box.BaseApplication;
import app.lyrics.ImageLoader;
import app.lyrics.TaskClickHelper;
import app.lyrics.ToastUtils;

import java.util.List;
import java.util.Objects;

/**
 * 精选任务列表
 */
public class NewTaskAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then gives zero rows. setTaskList replaces it as a whole.
     */
    private List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> taskList;
    private Context context;

    public NewTaskAdapter(Context context,
                          List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createTaskHolder(viewGroup, i);
    }

    @NonNull
    public ViewHolder createTaskHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.tast_new_item, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindTaskHolder((ViewHolder) holder, i);
    }

    public void bindTaskHolder(@NonNull ViewHolder holder, int i) {
        // Position i maps directly to list index i. A null entry leaves every view of the row
        // untouched.
        final TaskEntityNew.DataBean.TaskInfoJingxuanBean item = taskList.get(i);
        if(item != null) {
            // The award value is joined directly to a fixed text suffix, with no number
            // formatting.
            holder.rewardText.setText(item.getAward() + "佣金");
            holder.titleText.setText(item.getName());
            ImageLoader.load(holder.headImage, item.getLogo());
            holder.descText.setText(item.getDesc());
            // Statuses 0 to 4 each pick one button image. Any other value sets no image in this
            // call.
            switch (item.getStatus()) {
                case 0: {
                    holder.actionButton.setImageResource(R.drawable.icon_task_btn_mt);
                    break;
                }
                case 1: {
                    holder.actionButton.setImageResource(R.drawable.icon_task_btn_wc);
                    break;
                }
                case 2: {
                    holder.actionButton.setImageResource(R.drawable.icon_task_btn_sc);
                    break;
                }
                case 3: {
                    holder.actionButton.setImageResource(R.drawable.icon_task_btn_sh);
                    break;
                }
                case 4: {
                    holder.actionButton.setImageResource(R.drawable.icon_task_btn_lq);
                    break;
                }
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status is read at tap time. Status 3 (the toast says under review) and
                    // status 0 (the toast says done for today) each stop with a toast. Every other
                    // status goes on to onJingxuanTaskClick.
                    if(item.getStatus() == 3) {
                        ToastUtils.show(BaseApplication.getContext(), "任务审核中，请稍后", 1);
                        return;
                    }
                    if(item.getStatus() == 0) {
                        ToastUtils.show(BaseApplication.getContext(), "任务已完成了，请明天再来", 1);
                        return;
                    }
                    TaskClickHelper.onJingxuanTaskClick(context, item);
                }
            });
            // Hides the divider only under the last row; with 5 tasks, only position 4 hides it.
            // Visibility is set in both branches because a recycled holder may carry the other
            // state.
            if(i == taskList.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            // Objects.equals accepts a null tag type, which shows no badge. Only the exact string
            // "new" makes the badge visible.
            if(Objects.equals(item.getTag_type(), "new")) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * Only replaces the reference. No notify call is made here, and getItemCount reads the new
     * list's size on its next call.
     */
    public void setTaskList(List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> tasks) {
        taskList = tasks;
    }


    /**
     * Caches the seven row views looked up once per inflated layout, so each bind only sets their
     * content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rewardText;
        private TextView titleText;
        private ImageView actionButton;
        private TextView descText;
        private ImageView headImage;
        private View dividerLine;
        private ImageView newBadge;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.tv_reward_num);
            titleText = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            descText = itemView.findViewById(R.id.tv_task_desc);
            headImage = itemView.findViewById(R.id.img_head);
            dividerLine = itemView.findViewById(R.id.view_line);
            newBadge = itemView.findViewById(R.id.img_new);
        }
    }
}
