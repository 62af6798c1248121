/*
 * Fills the nested grid of one category section with app icons and names. The lastUse flag is
 * fixed at construction; it picks the row layout and decides which of two views gets the ripple
 * background and which gets the logo drawable. The item list is the one the caller passes in, kept
 * by reference, so changes the caller makes to it appear after the next redraw.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import app.lyrics.ViewUtils;
import app.lyrics.ImageLoader;

import java.util.List;

public class AppItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May be null, which counts as zero items.
     */
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> items;
    private boolean lastUse;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindAppItemViewHolder((AppItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createAppItemViewHolder(parent, viewType);
    }

    public AppItemAdapter(Context context, List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> items, boolean lastUse) {
        this.context = context;
        this.items = items;
        this.lastUse = lastUse;
    }

    @NonNull
    public AppItemViewHolder createAppItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default layout is inflated first and is replaced by the last-use layout when lastUse
        // is set, so every row in one adapter uses the same layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_center_item_adapter, parent, false);
        if (lastUse) {
            inflate = LayoutInflater.from(context).inflate(R.layout.last_use_item_adapter, parent, false);
        }
        return new AppItemViewHolder(inflate);
    }

    public void bindAppItemViewHolder(@NonNull AppItemViewHolder holder, final int position) {
        AppCenterEntry.DataBeanX.CategoryListBean.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            // When the icon address is empty, no load call is made at all.
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                ImageLoader.load(holder.iconView, dataBean.getIcon(), 20, R.drawable.logo);
            }
            // The two backgrounds swap places: in last-use rows the ripple goes on the whole item,
            // and in all other rows it goes on the inner content view.
            if (lastUse) {
                holder.contentView.setBackgroundResource(R.drawable.logo);
                ViewUtils.setBackground(holder.itemView, R.drawable.ripple_bg);
            } else {
                holder.contentView.setBackgroundResource(R.drawable.ripple_bg);
                ViewUtils.setBackground(holder.itemView, R.drawable.logo);
            }
            holder.nameView.setText(dataBean.getName());
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private LinearLayout contentView;

        public AppItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.main_content);
        }
    }
}
