/*
 * Shows a vertical list of app details, with an icon, a name, a description and a divider in each
 * row. The list starts empty and changes only through addItems, which appends, and clearItems,
 * which empties it; both redraw the whole list. The RecyclerView create and bind callbacks forward
 * to createDetailViewHolder and bindDetailViewHolder.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannevel.box.R;
import com.lannevel.box.home.app.entry.AppDetailEntry;

import app.lyrics.DensityUtils;
import app.lyrics.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppCenterDetailAdapter extends RecyclerView.Adapter {
    /**
     * Owned by this adapter: addItems copies the new elements into it rather than keeping the
     * caller's list.
     */
    private List<AppDetailEntry.DataBean> items = null;
    private Context context = null;
    private String category;
    private String source;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindDetailViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDetailViewHolder(parent, viewType);
    }

    /**
     * Starts with an empty list, so getItemCount returns 0 until addItems is called.
     */
    public AppCenterDetailAdapter(Context context, String category) {
        this.context = context;
        items = new ArrayList<>();
        this.category = category;
    }

    @NonNull
    public ViewHolder createDetailViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_center_detail_adapter, parent, false);
        return new ViewHolder(view);
    }

    /**
     * When the icon is empty, no load is made and the view shows the layout's default icon.
     */
    public void bindDetailViewHolder(@NonNull ViewHolder holder, final int position) {
        AppDetailEntry.DataBean dataBean = items.get(position);
        if (dataBean != null) {
            holder.nameView.setText(dataBean.getName());
            holder.descView.setText(dataBean.getDesc());
            if (!TextUtils.isEmpty(dataBean.getIcon())) {
                // The loader receives 10 dp converted to pixels for the current screen density,
                // along with R.drawable.logo.
                ImageLoader.load(holder.iconView, dataBean.getIcon(), DensityUtils.dp2px(context, 10.0F), R.drawable.logo);
            } else {
                // Clearing Glide first cancels any load still pending for this recycled view, so
                // an icon meant for an earlier row cannot replace the placeholder later.
                Glide.with(holder.iconView).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.box_icon_shape);
            }
            // Only the last row hides its divider. Every other row sets it visible again, because
            // a recycled row may have been last.
            if (position == items.size() - 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Appends to the current items rather than replacing them; call clearItems first to reload
     * from scratch. A null list throws from addAll.
     */
    public void addItems(List<AppDetailEntry.DataBean> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private View dividerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            dividerView = itemView.findViewById(R.id.view_line);
        }
    }
}
