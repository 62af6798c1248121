/*
 * Fills a fixed grid of six virus_home_item2 cells. Each position inside the list shows that
 * friend's avatar, today contribution and help icon, and positions past the end become placeholder
 * cells that show a centered toast when clicked. The cell count is constant, so bindItem compares
 * position with the list size to choose the cell kind, and setFriends swaps the list and rebinds
 * every cell. Clicks go through ClickThrottle first; friend cells then report a BoxTrackerReporter
 * event and post on MessageBus.
 */
package com.zenvatec.lyrics.home.virus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.StrokeTextView1;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;
import app.lyrics.MessageBus;
import app.lyrics.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class VirusHomeTwoAdapter extends RecyclerView.Adapter {


    private Context context;
    private List<VirusHomeEntry.DataBean.Friend> friends;


    public VirusHomeTwoAdapter(Context context, List<VirusHomeEntry.DataBean.Friend> friends) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.virus_home_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // With four friends, positions 4 and 5 become placeholders; unlike VirusHomeAdapter, no
        // position is reserved. The list must be non-null since its size is read here.
        if (position > friends.size() - 1) {
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.powerText.setVisibility(View.INVISIBLE);
            holder.helpImage.setVisibility(View.GONE);
            // Reassigned on each bind because a recycled holder may still carry a friend cell's
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isRapidClick(view.getId())) {
                        return;
                    }
                    // The toast uses the application context from BaseApplication rather than the
                    // adapter's context.
                    ToastUtils.showCentered(BaseApplication.getContext(), "徒弟招募的玩家，成为您的徒孙", 1);
                }
            });
        } else {
            // Restores what a placeholder bind hid; the help icon's visibility is set further down
            // from the status.
            holder.headImage.setVisibility(View.VISIBLE);
            holder.powerText.setVisibility(View.VISIBLE);
            final VirusHomeEntry.DataBean.Friend friend = friends.get(position);
            // A null entry skips the avatar, help icon, text and click binding.
            if (friend!=null){
                if (friend.getHead() != null) {
                    ImageLoader.loadImage(holder.headImage, friend.getHead(), R.drawable.default_bg);
                } else {
                    holder.headImage.setImageResource(R.drawable.default_bg);
                }
                // Status 0 shows the help icon, which opens the not-ready dialog with style 2.
                // Other statuses remove the icon with GONE.
                if (friend.getStatus() == 0) {
                    holder.helpImage.setVisibility(View.VISIBLE);
                    holder.helpImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickThrottle.isRapidClick(v.getId())) {
                                return;
                            }
                            BoxTrackerReporter.reportEvent("u_click_not_ready", null);
                            DialogHelper.showNotReadyDialog(context, friend.getMsg(), 2);
                        }
                    });
                } else {
                    holder.helpImage.setVisibility(View.GONE);
                }
                // A today contribution of 7 shows as "7能量", without the prefix that
                // VirusHomeAdapter adds.
                holder.powerText.setText(friend.getToday_contribute() + "能量");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickThrottle.isRapidClick(view.getId())) {
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("status", "two");
                        BoxTrackerReporter.reportEvent("u_click_all_apprentice_item", map);
                        // Same event code as VirusHomeAdapter, with "2" in place of "1" and status
                        // "two" in the tracked map.
                        MessageBus.getDefault().post(new MessageEvent(9, "2"));
                    }
                });
            }
        }
    }

    public void setFriends(List<VirusHomeEntry.DataBean.Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always six cells, whatever the list size.
        return 6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private StrokeTextView1 powerText;
        private CircleImageView headImage;
        private ImageView helpImage;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.headImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            this.powerText = (StrokeTextView1) itemView.findViewById(R.id.tv_power);
            this.helpImage = (ImageView) itemView.findViewById(R.id.img_help);
        }
    }
}
