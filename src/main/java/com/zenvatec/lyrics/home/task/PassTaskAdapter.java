/*
 * Backs a RecyclerView list of level-based tasks, with one row per entry in the task list plus one
 * trailing row that shows a next-level hint. getItemViewType maps each entry's type string to a
 * view type number. onCreateViewHolder inflates the layout and holder for that number, and
 * onBindViewHolder sends each number to its own bind method, which casts the holder back to that
 * class. The extract, guafen and win binds each draw a capped progress bar and set a click
 * listener. That listener either toasts the remaining count or hands the entry to TaskClickHelper.
 * The list reference is stored as given, so a caller that refills that same list and calls
 * notifyDataSetChanged updates the rows.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.TaskEntity;

import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.TaskClickHelper;
import app.lyrics.ToastUtils;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; the row count and every bind read it directly. A null list
     * still reports one row, of type 0, which onBindViewHolder leaves unbound.
     */
    private List<TaskEntity.CgTaskListBean> taskList;
    /**
     * May be null from the constructor; onCreateViewHolder then takes the parent's context, and
     * the click handlers and the next-level bind use it afterwards.
     */
    private Context context;

    /**
     * Text for the trailing row, set only through setGuanfenData and read at bind time.
     */
    private String nextLevel;
    private List<TaskEntity.CgGfTaskListBean> gfTaskList;

    /**
     * Stores the next-level text and the second list without calling notify, so the trailing row
     * shows the new text only after the caller notifies.
     */
    public void setGuanfenData(String nextLevel, List<TaskEntity.CgGfTaskListBean> taskList) {
        this.gfTaskList = taskList;
        this.nextLevel = nextLevel;
    }

    public PassTaskAdapter(Context context, List<TaskEntity.CgTaskListBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    /**
     * Each view type number from getItemViewType has its own layout and holder class here, and the
     * bind methods cast to that class. A type added on one side must be added on the other, or the
     * cast fails. Type 2 and the default branch both use the holder of the plain task layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when none was passed in, so later binds and clicks
        // have one.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
        switch (viewType) {
            case 0:
                View extractView = LayoutInflater.from(context).inflate(R.layout.task_item_type_extract, parent, false);
                return new ExtractHolder(extractView);
            case 1:
                View guanfenView = LayoutInflater.from(context).inflate(R.layout.task_item_type_guanfen, parent, false);
                return new GuanfenViewHolder(guanfenView);
            case 2:
                View winView = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
                return new ViewHolder(winView);
            case 3:
                View nextLevelView = LayoutInflater.from(context).inflate(R.layout.next_level_layout, parent, false);
                return new NextLevelHolder(nextLevelView);

            default:
                return new ViewHolder(view);
        }
    }

    /**
     * Dispatches on getItemViewType rather than on the holder class; type 2 and any unmatched
     * number fall to bindWinHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With no list there is no entry to read, so the single row reported by getItemCount stays
        // as inflated.
        if (taskList == null) {
            return;
        }
        if (getItemViewType(position) == 0) {
            bindExtractHolder(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindGuanfenHolder(holder, position);
        } else if (getItemViewType(position) == 3) {
            bindNextLevelHolder(holder);
        } else {
            bindWinHolder(holder, position);
        }
    }

    private void bindGuanfenHolder(RecyclerView.ViewHolder holder, int position) {
        GuanfenViewHolder guanfenViewHolder = (GuanfenViewHolder) holder;
        TaskEntity.CgTaskListBean bean = taskList.get(position);

        guanfenViewHolder.titleText.setText(bean.getTitle());
        guanfenViewHolder.rewardText.setText("x" + bean.getReward());
        ImageLoader.loadWithPlaceholder(guanfenViewHolder.taskButton, bean.getIcon(), R.drawable.not_complete);
        guanfenViewHolder.progressText.setText("" + bean.getNow_level());
        guanfenViewHolder.progressTotalText.setText("/" + bean.getNeed_level());
        guanfenViewHolder.progressBar.setMax(bean.getNeed_level());
        // The bar is capped at the target while the label shows the raw count: with now 7 and need
        // 5 the bar is full at 5 and the labels read 7 and /5.
        guanfenViewHolder.progressBar.setProgress(bean.getNow_level() > bean.getNeed_level() ? bean.getNeed_level() : bean.getNow_level());
        guanfenViewHolder.descText.setText(bean.getDesc());
        // The listener is reassigned on every bind, so a recycled holder acts on the bean of its
        // current position. Below the target a toast gives the shortfall, e.g. need 10 and now 3
        // gives 7; at or above it the bean goes to TaskClickHelper.
        guanfenViewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getNow_level() < bean.getNeed_level()) {
                    String tips = "还差" + (bean.getNeed_level() - bean.getNow_level()) + "首歌即可瓜分";
                    ToastUtils.show(BaseApplication.getContext(), tips, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHelper.onCgTaskClick(context, bean);
                }
            }
        });
    }

    /**
     * Same progress cap and click rule as the guafen row, but without count labels or reward; the
     * description goes into the tips text.
     */
    private void bindExtractHolder(RecyclerView.ViewHolder holder, int position) {
        ExtractHolder extractHolder = (ExtractHolder) holder;

        TaskEntity.CgTaskListBean bean = taskList.get(position);

        extractHolder.titleText.setText(bean.getTitle());
        extractHolder.tipsText.setText(bean.getDesc());
        ImageLoader.loadWithPlaceholder(extractHolder.taskButton, bean.getIcon(), R.drawable.not_complete);
        extractHolder.progressBar.setMax(bean.getNeed_level());
        extractHolder.progressBar.setProgress(bean.getNow_level() > bean.getNeed_level() ? bean.getNeed_level() : bean.getNow_level());

        // Below the target only a toast with the shortfall is shown; otherwise the bean is passed
        // on with the adapter's context.
        extractHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getNow_level() < bean.getNeed_level()) {
                    String tips = "还差" + (bean.getNeed_level() - bean.getNow_level()) + "首歌即可提现";
                    ToastUtils.show(BaseApplication.getContext(), tips, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHelper.onCgTaskClick(context, bean);
                }
            }
        });
    }

    /**
     * Takes no position, since the trailing row carries no bean; it formats the next_level_desc
     * string resource with nextLevel as its single argument.
     */
    private void bindNextLevelHolder(RecyclerView.ViewHolder holder) {
        NextLevelHolder nextLevelHolder = (NextLevelHolder) holder;
        Logger.debug("PassTaskAdapter", "nextLevel=" + nextLevel);
        nextLevelHolder.descText.setText(String.format(context.getResources().getString(R.string.next_level_desc), "" + nextLevel));
    }

    /**
     * Used for type 2 and for any type number not matched in onBindViewHolder.
     */
    private void bindWinHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        TaskEntity.CgTaskListBean bean = taskList.get(position);

        viewHolder.titleText.setText(bean.getTitle());
        viewHolder.rewardText.setText(bean.getReward());
        ImageLoader.loadWithPlaceholder(viewHolder.taskButton, bean.getIcon(), R.drawable.not_complete);
        viewHolder.progressText.setText("" + bean.getNow_level());
        viewHolder.progressTotalText.setText("/" + bean.getNeed_level());
        viewHolder.progressBar.setMax(bean.getNeed_level());
        viewHolder.progressBar.setProgress(bean.getNow_level() > bean.getNeed_level() ? bean.getNeed_level() : bean.getNow_level());
        // As in the other binds, the listener is replaced on each bind and compares the current
        // counts at click time.
        viewHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getNow_level() < bean.getNeed_level()) {
                    String tips = "还差" + (bean.getNeed_level() - bean.getNow_level()) + "首歌即可领取奖励";
                    ToastUtils.show(BaseApplication.getContext(), tips, Toast.LENGTH_SHORT);
                } else {
                    TaskClickHelper.onCgTaskClick(context, bean);
                }
            }
        });

        // Both branches set visibility because holders are reused; only extract equal to 1 shows
        // the change icon.
        if (bean.getExtract() == 1) {
            viewHolder.changeIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.changeIcon.setVisibility(View.GONE);
        }

        // Reapplied on every bind, like the other fields of the holder.
        viewHolder.coinIcon.setBackgroundResource(R.drawable.task_coin_icon);
    }

    /**
     * One more than the list size for the trailing next-level row, e.g. three tasks give four
     * rows; a null list still gives one.
     */
    @Override
    public int getItemCount() {
        return taskList != null ? taskList.size() + 1 : 1;
    }

    /**
     * Compares the type string of each entry; go_extract and any unknown or null type both map to
     * 0. The size check must come before the lookups, because that position has no entry.
     */
    @Override
    public int getItemViewType(int position) {
        if (taskList == null) {
            return 0;
        }
        // The extra last row shows the next-level hint
        if (position == taskList.size()) {
            return 3;
        }
        if ("go_extract".equals(taskList.get(position).getType())) {
            return 0;
        }
        if ("guafen".equals(taskList.get(position).getType())) {
            return 1;
        }
        if ("win".equals(taskList.get(position).getType())) {
            return 2;
        }
        return 0;
    }

    /**
     * Holder for the plain task layout, used by win rows and by the default branch of
     * onCreateViewHolder.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView taskButton;
        public TextView progressText;
        public TextView titleText;
        public TextView progressTotalText;
        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;

        public ImageView changeIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            taskButton = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            progressTotalText = (TextView) itemView.findViewById(R.id.tv_progress_all);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            changeIcon = (ImageView) itemView.findViewById(R.id.iv_tixian_change);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) itemView.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
        }
    }


    /**
     * Holder for the extract layout; it has no count labels, reward text or coin icon.
     */
    public final class ExtractHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView taskButton;
        public TextView tipsText;
        public ProgressBar progressBar;

        public ExtractHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            taskButton = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            tipsText = (TextView) itemView.findViewById(R.id.tv_extract_tips);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for the guafen layout, which adds a description text to the fields of the plain task
     * holder.
     */
    public final class GuanfenViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView descText;
        public ImageView taskButton;
        public TextView progressText;
        public TextView progressTotalText;

        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;

        public GuanfenViewHolder(@NonNull View itemView) {
            super(itemView);
            taskButton = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            progressTotalText = (TextView) itemView.findViewById(R.id.tv_progress_all);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) itemView.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);

            descText = (TextView) itemView.findViewById(R.id.tv_guanfen_sdesc);
        }
    }

    /**
     * Holder for the trailing row, with only the description text.
     */
    public final class NextLevelHolder extends RecyclerView.ViewHolder {

        public TextView descText;

        public NextLevelHolder(@NonNull View itemView) {
            super(itemView);

            descText = (TextView) itemView.findViewById(R.id.tv_next_level_desc);
        }
    }


}
