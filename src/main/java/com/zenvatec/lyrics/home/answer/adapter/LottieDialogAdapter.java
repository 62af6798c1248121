/*
 * Binds a list of lucky-box icon entries into a RecyclerView, one row per entry, showing its icon
 * through ImageLoader and its description text. onCreateViewHolder and onBindViewHolder only
 * forward to createItemHolder and bindItem, and every view type uses the same lottie_item layout.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;

import app.lyrics.ImageLoader;

import java.util.List;

public class LottieDialogAdapter extends RecyclerView.Adapter {
    private List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> items;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createItemHolder always builds this class's ViewHolder.
        bindItem((LottieDialogAdapter.ViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public LottieDialogAdapter(Context ctx, List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> list) {
        this.context = ctx;
        this.items = list;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottie_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean data = items.get(position);
        // A null entry is skipped, so the row keeps whatever it showed before.
        if (data != null) {
            ImageLoader.load(holder.icon, data.getIcon());
            holder.descText.setText(data.getDesc());
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItem is never called while the list is null.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView descText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lottie_img);
            descText = itemView.findViewById(R.id.lottie_title);
        }
    }
}
