/*
 * Shows sign-in entries in a RecyclerView, each row with a label, a title placed in the time
 * field, and an image loaded with a placeholder. Because getItemViewType returns the position
 * itself, createItemHolder receives the position as the view type. It picks a left-hand layout for
 * position 4, a right-hand one for position 6 and the standard layout for the rest. Status 2
 * selects one colour pair for both texts, and any other status selects another. setSigns swaps the
 * list and rebinds everything.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.FragmentPhoneEntry;

import app.lyrics.ImageLoader;

import java.util.List;

public class FragmentSignAdapter extends RecyclerView.Adapter {
    private List<FragmentPhoneEntry.DataBean.SignListBean> signs;
    private Context context;

    public FragmentSignAdapter(Context ctx, List<FragmentPhoneEntry.DataBean.SignListBean> list) {
        this.context = ctx;
        this.signs = list;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((ViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item, parent, false);
        // Example: the fifth item (position 4) gets the left layout, and the default view inflated
        // above is discarded.
        if (viewType == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_left, parent, false);
        } else if (viewType == 6) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_right, parent, false);
        }
        return new ViewHolder(view);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        FragmentPhoneEntry.DataBean.SignListBean data = signs.get(position);
        if (data != null) {
            holder.titleText.setText(data.getLabel());
            holder.timeText.setText(data.getTitle());
            // Colours are set in both branches, so a bound row's text colours always follow its
            // own status.
            if (data.getStatus() == 2){
                holder.titleText.setTextColor(Color.parseColor("#A9511A"));
                holder.timeText.setTextColor(Color.parseColor("#FFF6D6"));
            } else {
                holder.titleText.setTextColor(Color.parseColor("#C8B0FC"));
                holder.timeText.setTextColor(Color.parseColor("#CBA7FF"));
            }
            ImageLoader.loadWithPlaceholder(holder.icon, data.getImage(), R.drawable.fragment_sign_normal);
        }
    }

    @Override
    public int getItemCount() {
        return signs == null ? 0 : signs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }

    public void setSigns(List<FragmentPhoneEntry.DataBean.SignListBean> signs) {
        // Replaces the list reference; a null list shows zero rows.
        this.signs = signs;
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
