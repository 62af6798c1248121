/*
 * Binds rows of the ZB task list from data held by a BaseLoader, which also supplies the last
 * index for divider handling. bindHolder takes the item for a position from the loader's list and
 * hands it to ViewHolder.bind. bind fills award, name, logo and description, picks the action icon
 * by status and sets the tap behaviour. Taps on status 3 or 0 only show a toast; any other status
 * goes to TaskClickHelper.onZbAllTaskClick.
 */
package com.zenvatec.lyrics.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.task.entity.ZBTaskEntry;

import app.lyrics.BaseLoader;
import app.lyrics.ViewUtils;
import app.lyrics.ToastUtils;
import app.lyrics.TaskClickHelper;
import com.lannevel.box.BaseApplication;
import app.lyrics.ImageLoader;

import java.util.List;
import java.util.Objects;

public class ZBListAdapter extends BaseRecyclerViewAdapter<ZBListAdapter.ViewHolder> {
    public ZBListAdapter(Context mContext, BaseLoader loader) {
        super(mContext, loader);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        //创建并返回自己的ViewHolder对象
        //使用自己的layout布局
        View view = LayoutInflater.from(context).inflate(R.layout.tast_new_item, parent, false);
        // Every row uses this layout, matching getItemType returning 0 for all positions.
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {
        private ImageView headImage;
        private TextView titleText;
        private TextView rewardText;
        private TextView descText;
        private ImageView actionButton;
        private ImageView newBadge;
        private View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            rewardText = itemView.findViewById(R.id.tv_reward_num);
            titleText = itemView.findViewById(R.id.tv_task_title);
            actionButton = itemView.findViewById(R.id.ib_task_btn);
            descText = itemView.findViewById(R.id.tv_task_desc);
            headImage = itemView.findViewById(R.id.img_head);
            dividerView = itemView.findViewById(R.id.view_line);
            newBadge = itemView.findViewById(R.id.img_new);
            // The ripple background is set once per holder, not on each bind.
            ViewUtils.setBackgroundSafely(itemView, R.drawable.ripple_bg_task);
        }

        @Override
        public void bind(final ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean item, int position, RecyclerView.Adapter adapter) {
            if (item != null) {
                // The award value gets the 佣金 suffix, e.g. an award of 5 shows "5佣金".
                rewardText.setText(item.getAward() + "佣金");
                titleText.setText(item.getName());
                ImageLoader.display(headImage, item.getLogo());
                descText.setText(item.getDesc());

                // Each status from 0 to 4 picks an action icon; any other value sets none, so a
                // recycled row keeps its previous icon.
                switch (item.getStatus()) {
                    case 0:
                        //已完成
                        actionButton.setImageResource(R.drawable.icon_task_btn_mt);
                        break;
                    case 1:
                        actionButton.setImageResource(R.drawable.icon_task_btn_wc);
                        break;
                    case 2:
                        actionButton.setImageResource(R.drawable.icon_task_btn_sc);
                        break;
                    case 3:
                        //待审核
                        actionButton.setImageResource(R.drawable.icon_task_btn_sh);
                        break;
                    case 4:
                        actionButton.setImageResource(R.drawable.icon_task_btn_lq);
                        break;
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status is read at tap time from the bound item; 3 (under review) and 0
                        // (done for today) stop with a toast.
                        if (item.getStatus() == 3) {
                            //待审核
                            ToastUtils.show(BaseApplication.getContext(), "任务审核中，请稍后", 1);
                            return;
                        }
                        if (item.getStatus() == 0) {
                            ToastUtils.show(BaseApplication.getContext(), "任务已完成了，请明天再来", 1);
                            return;
                        }
                        TaskClickHelper.onZbAllTaskClick(ZBListAdapter.this.context, item);
                    }
                });
                // The divider hides only at the index the loader reports as last, and is shown
                // again on every other row.
                if (position == ZBListAdapter.this.loader.getLastIndex()) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
                // Objects.equals accepts a null tag, which then hides the badge.
                if (Objects.equals(item.getTag_type(), "new")) {
                    this.newBadge.setVisibility(View.VISIBLE);
                } else {
                    this.newBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        //进行holder view Item数据绑定
        if (loader == null) {
            return;
        }
        List list = loader.getDataList();
        if (list == null) {
            return;
        }
        // The raw list element is passed unchecked to bind, which expects a ZbTaskListBean.
        holder.bind(list.get(position), position, this);
    }

    @Override
    public int getItemType(int position) {
        //多Item添加下面代码
        return 0;
    }
}
