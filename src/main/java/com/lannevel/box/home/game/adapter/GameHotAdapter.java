/*
 * Adapts one entry's child game list into the cards of the horizontal hot strip built by
 * GameCenterAdapter's hot row. The list reference is kept as given and read on each bind, and a
 * null list shows as empty.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannevel.box.R;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import app.lyrics.DensityUtils;
import app.lyrics.ViewUtils;
import app.lyrics.ImageLoader;

import java.util.List;

public class GameHotAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GameCenterEntry.DataBean.GameListBean> games;

    private String title;

    /**
     * RecyclerView passes holders made by createItemHolder, so the cast to this adapter's
     * ViewHolder holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createItemHolder(parent, viewType);
    }

    public GameHotAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> games, String title) {
        this.context = context;
        this.games = games;
        this.title = title;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_hot_detail_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each bind resets the icon, backgrounds, name and click listener, because holders are reused
     * across positions. A null element is skipped and leaves the holder as it was.
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        GameCenterEntry.DataBean.GameListBean item = games.get(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.loadRoundedImage(holder.iconView, item.getIcon(), DensityUtils.dpToPx(context, 10.0f), R.drawable.logo);
            } else {
                // With no icon URL, any Glide request on the recycled view is cleared first. This
                // stops an earlier game's image from arriving after the fallback shape is set.
                Glide.with(holder.iconView).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.box_icon_shape);
            }
            holder.contentLayout.setBackgroundResource(R.drawable.account_balance_background);
            ViewUtils.applyBackground(holder.itemView, R.drawable.ripple_bg);
            holder.nameView.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the strip stays empty instead of throwing.
        return games == null ? 0 : games.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private LinearLayout contentLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            nameView = itemView.findViewById(R.id.tv_name);
            contentLayout = itemView.findViewById(R.id.main_content);
        }
    }

}
