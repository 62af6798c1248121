/*
 * Lays out a fixed strip of three virus_home_item cells: friend cells from the given list, and an
 * invite cell that starts the invite flow. The count never depends on the list, so bindItem
 * decides per position which kind of cell to draw, and setFriends swaps the list and rebinds.
 * Every click first passes through ClickThrottle, then reports a BoxTrackerReporter event before
 * acting. Each bind also starts the cell's line animation drawable.
 */
package com.zenvatec.lyrics.home.virus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.StrokeTextView1;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;
import app.lyrics.InviteHelper;
import app.lyrics.MessageBus;

import java.util.HashMap;
import java.util.List;

public class VirusHomeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VirusHomeEntry.DataBean.Friend> friends;


    public VirusHomeAdapter(Context context, List<VirusHomeEntry.DataBean.Friend> friends) {
        this.context = context;
        this.friends = friends;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.virus_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Position 2 is always the invite cell, and so is any position past the end of the list. With
     * one friend, positions 1 and 2 are invite cells and only position 0 shows a friend. The list
     * must be non-null because its size is read on every bind.
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        if (position == 2 || position > friends.size() - 1) {
            // Avatar, name and power text become INVISIBLE so the cell keeps its size, while the
            // help icon is GONE.
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.powerText.setVisibility(View.INVISIBLE);
            holder.helpImage.setVisibility(View.GONE);
            // The click listener is set again on every bind because a recycled holder may switch
            // between friend and invite cells.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //防止快速点击
                    if (ClickThrottle.isRapidClick(view.getId())) {
                        return;
                    }
                    BoxTrackerReporter.reportEvent("u_click_invite_item", null);
                    InviteHelper.invite(context);
                }
            });
        } else {
            // Visibility is restored here because a recycled holder may have last been an invite
            // cell.
            holder.headImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.powerText.setVisibility(View.VISIBLE);
            final VirusHomeEntry.DataBean.Friend friend = friends.get(position);
            // Only a null head URL falls back to default_bg; an empty string is still handed to
            // ImageLoader.
            if (friend.getHead() != null) {
                ImageLoader.loadImage(holder.headImage, friend.getHead(), R.drawable.default_bg);
            } else {
                holder.headImage.setImageResource(R.drawable.default_bg);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isRapidClick(view.getId())) {
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("status", "one");
                    BoxTrackerReporter.reportEvent("u_click_all_apprentice_item", map);
                    // Posts MessageEvent code 9 with "1"; VirusHomeTwoAdapter posts the same code
                    // with "2".
                    MessageBus.getDefault().post(new MessageEvent(9, "1"));
                }
            });
            if (friend.getStatus() == 0) {
                holder.helpImage.setVisibility(View.VISIBLE);
                holder.helpImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickThrottle.isRapidClick(v.getId())) {
                            return;
                        }
                        BoxTrackerReporter.reportEvent("u_click_not_ready", null);
                        // The literal 1 fills the style argument, the same role that style plays
                        // in VirusFriendAdapter.
                        DialogHelper.showNotReadyDialog(context, friend.getMsg(), 1);
                    }
                });
            } else {
                holder.helpImage.setVisibility(View.GONE);
            }
            // For a today contribution of 12 this reads "今日贡献: 12能量".
            holder.powerText.setText("今日贡献: " + friend.getToday_contribute() + "能量");
            holder.nameText.setText(friend.getName());
        }
        // Runs for both cell kinds. anim is null when the ImageView has no drawable, and the cast
        // expects any drawable it holds to be an AnimationDrawable.
        AnimationDrawable anim = (AnimationDrawable) holder.lineAnim.getDrawable();
        if (anim != null) {
            anim.start();
        }
    }

    public void setFriends(List<VirusHomeEntry.DataBean.Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always three cells, regardless of how many friends the list holds.
        return 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView helpImage;
        private StrokeTextView1 powerText;
        private CircleImageView headImage;
        private TextView nameText;
        private ImageView lineAnim;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.lineAnim = (ImageView) itemView.findViewById(R.id.line_anim);
            this.headImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.powerText = (StrokeTextView1) itemView.findViewById(R.id.tv_power);
            this.helpImage = (ImageView) itemView.findViewById(R.id.img_help);
        }
    }
}
