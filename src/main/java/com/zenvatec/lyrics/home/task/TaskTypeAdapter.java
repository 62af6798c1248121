/*
 * Binds task type entries to grid cells with icon, name and description, and routes taps by
 * position. The first cell opens its URL in X5WebViewDLActivity with the task name as its title,
 * and every other cell opens ZBListActivity; each path reports its own click event first. The list
 * is held by reference and replaced through setTaskList, which also notifies.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.x5Webview.X5WebViewDLActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntityNew;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.ImageLoader;

import java.util.List;

public class TaskTypeAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * May be null; getItemCount then reports 0, so nothing is bound.
     */
    private List<TaskEntityNew.DataBean.TaskListBean> taskList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one view type exists, so every holder is an ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public TaskTypeAdapter(Context context, List<TaskEntityNew.DataBean.TaskListBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }


    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_type_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull ItemViewHolder holder, final int position) {
        final TaskEntityNew.DataBean.TaskListBean task = taskList.get(position);
        // A null entry is skipped, leaving a recycled holder's previous content and click listener
        // in place.
        if (task != null) {
            ImageLoader.display(holder.iconView, task.getIcon());
            holder.descText.setText(task.getDesc());
            holder.nameText.setText(task.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing depends on the bind-time position, not on any field of the task;
                    // e.g. in a two-item list the second cell opens ZBListActivity.
                    if (position == 0) {
                        //打开链接
                        BoxTrackerReporter.reportEvent("u_click_dl_task", null);
                        // The configurer adds the task name as the "title" extra on the launch
                        // intent.
                        X5WebViewDLActivity.startWebViewActivity(context, task.getUrl() , new X5WebViewDLActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("title", task.getName());
                            }
                        });
                    } else {
                        BoxTrackerReporter.reportEvent("u_click_zb_task", null);
                        context.startActivity(new Intent(context, ZBListActivity.class));
                    }
                }
            });
            // The last cell hides its divider, e.g. with 4 items position 3 hides it; the else
            // branch restores it on recycled holders.
            if (position == taskList.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView descText;
        private View dividerView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.task_item_img);
            nameText = itemView.findViewById(R.id.task_item_title);
            descText = itemView.findViewById(R.id.task_item_cash);
            dividerView = itemView.findViewById(R.id.view_line);
        }
    }
    /**
     * Replaces the list reference and redraws everything; TaskFragmentNew relies on this notify.
     */
    public void setTaskList(List<TaskEntityNew.DataBean.TaskListBean> taskList) {
        this.taskList = taskList;
        notifyDataSetChanged();
    }
}
