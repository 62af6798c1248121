/*
 * Adapts an entry's last_use_list into the grid of recently used games in GameCenterAdapter's
 * last-used block, one icon and name per cell. The list reference is kept as given and read on
 * each bind, and a null list shows as empty.
 */
package com.lannevel.box.home.game.adapter;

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
import com.lannevel.box.home.game.entry.GameCenterEntry;

import app.lyrics.ViewUtils;
import app.lyrics.ImageLoader;

import java.util.List;

public class LastPlayAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GameCenterEntry.DataBean.GameListBean> games;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes holders made by createItemHolder, so the cast to AppItemViewHolder
        // holds.
        bindItem((AppItemViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {
        return createItemHolder(parent, viewType);
    }

    public LastPlayAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> games) {
        this.context = context;
        this.games = games;
    }

    @NonNull
    public AppItemViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.last_use_item_adapter, parent, false);
        return new AppItemViewHolder(view);
    }

    /**
     * Unlike the hot and new adapters, this one leaves the icon view untouched when the URL is
     * empty, so the view keeps what it last showed. A null element is skipped entirely.
     */
    public void bindItem(@NonNull AppItemViewHolder holder, int position) {
        GameCenterEntry.DataBean.GameListBean item = games.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getIcon())) {
                // The corner radius is passed as a fixed 20, not through DensityUtils.dpToPx as in
                // the other adapters.
                ImageLoader.loadRoundedImage(holder.iconView, item.getIcon(), 20, R.drawable.logo);
            }

            holder.nameView.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The ripple background is applied again on every bind, after the name and click
            // listener are set.
            ViewUtils.applyBackground(holder.itemView, R.drawable.ripple_bg);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the grid stays empty instead of throwing.
        return games == null ? 0 : games.size();
    }

    public class AppItemViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView iconView;
        private TextView nameView;
        private LinearLayout contentLayout;

        public AppItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.main_content);
        }
    }
}
