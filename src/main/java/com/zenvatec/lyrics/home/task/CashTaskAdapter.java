/*
 * Lists cash tasks in a RecyclerView, one row per entry of the list given to the constructor.
 * onCreateViewHolder and onBindViewHolder hand off to the public createTaskHolder and
 * bindTaskHolder. These inflate one row layout and fill in the reward, the title and a button
 * image chosen by the task's status. The adapter keeps the caller's list by reference, so changes
 * the caller makes show up only after a notify call. A button tap shows a toast for status 3 and
 * otherwise passes the item to TaskClickHelper.onZbTaskClick.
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
import com.zenvatec.lyrics.home.task.entity.TaskEntity;

import com.lannevel.box.BaseApplication;
import app.lyrics.TaskClickHelper;
import app.lyrics.ToastUtils;

import java.util.List;

/**
 * 赚现金活动任务
 */
public class CashTaskAdapter extends RecyclerView.Adapter {
    /**
     * May be null: getItemCount reports zero rows for null, so bindTaskHolder is then never asked
     * to index into it.
     */
    private List<TaskEntity.ZbTaskDataBean.ZbTaskListBean> taskList;
    private Context context;

    public CashTaskAdapter(Context context,
                           List<TaskEntity.ZbTaskDataBean.ZbTaskListBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createTaskHolder(viewGroup, i);
    }

    /**
     * Every row uses the same layout whatever view type i is, since getItemViewType is not
     * overridden and so always gives one type.
     */
    @NonNull
    public ViewHolder createTaskHolder(@NonNull ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(context)
                .inflate(R.layout.tast_cash_item, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindTaskHolder((ViewHolder) holder, i);
    }

    /**
     * Fills the row at position i. A null entry sets none of the row's views.
     */
    public void bindTaskHolder(@NonNull ViewHolder holder, int i) {
        final TaskEntity.ZbTaskDataBean.ZbTaskListBean item = taskList.get(i);
        if(item != null) {
            // The reward value is joined directly to a fixed suffix, so an award of 5 shows as
            // "5元".
            holder.rewardText.setText(item.getAward() + "元");
            holder.titleText.setText(item.getName());
            // Statuses 1 to 4 each pick one button image. Any other status sets no image in this
            // call.
            switch (item.getStatus()) {
                case 1: {
                    holder.actionButton.setImageResource(R.drawable.icon_zb_btn_wc);
                    break;
                }
                case 2: {
                    holder.actionButton.setImageResource(R.drawable.icon_zb_btn_sc);
                    break;
                }
                case 3: {
                    holder.actionButton.setImageResource(R.drawable.icon_zb_btn_sh);
                    break;
                }
                case 4: {
                    holder.actionButton.setImageResource(R.drawable.icon_zb_btn_lq);
                    break;
                }
            }
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status is read from the item at tap time, not at bind time, so a status
                    // changed on the same item object after binding is honoured here.
                    if(item.getStatus() == 3) {
                        ToastUtils.show(BaseApplication.getContext(), "任务审核中，请稍后", 1);
                        return;
                    }
                    TaskClickHelper.onZbTaskClick(context, item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }


    /**
     * Looks up the three row views once per inflated layout, so each bind only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView rewardText;
        private TextView titleText;
        private ImageView actionButton;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.tv_reward_num);
            titleText = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
        }
    }
}
