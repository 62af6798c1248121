/*
 * Adapts one entry's child game list into the wide cards of the three-row horizontal grid built by
 * GameCenterAdapter's new-games row. Each card is sized from the screen width during bind, then
 * filled with icon, title and description. A null list shows as empty.
 */
package com.lannevel.box.home.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class GameNewAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<GameCenterEntry.DataBean.GameListBean> games;

    private String title;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView passes holders made by createItemHolder, so the cast to this adapter's
        // ViewHolder holds.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return createItemHolder(parent, viewType);
    }

    public GameNewAdapter(Context context, List<GameCenterEntry.DataBean.GameListBean> games, String title) {
        this.context = context;
        this.games = games;
        this.title = title;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.game_new_detail_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Sets the card width before any content, so the grid measures each card at nearly the full
     * screen width. A null element is skipped and leaves the holder as it was.
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        GameCenterEntry.DataBean.GameListBean item = games.get(position);
        if (item != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
            // The width is the screen width less 30dp; on a 1080px-wide screen at density 3, that
            // is 1080 - 90 = 990px. The height stays wrap-content, and these params replace
            // whatever the view had.
            int width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 30.0f);
            lp.width = width;
            holder.itemView.setLayoutParams(lp);
            if (!TextUtils.isEmpty(item.getIcon())) {
                ImageLoader.loadRoundedImage(holder.iconView, item.getIcon(), DensityUtils.dpToPx(context, 10.0f), R.drawable.logo);
            } else {
                // Clearing the Glide request before setting the fallback shape keeps a recycled
                // card from later showing another game's icon.
                Glide.with(holder.iconView).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.box_icon_shape);
            }
            ViewUtils.applyBackground(holder.itemView, R.drawable.ripple_bg);
            holder.titleView.setText(item.getName());
            holder.descView.setText(item.getDesc());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the grid stays empty instead of throwing.
        return games == null ? 0 : games.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView descView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }

}
