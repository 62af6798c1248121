/*
 * Shows one row per friend entry from the list it is given. Each row inflates virus_friend_item
 * and fills in the avatar, name, date, today and total contribution, a help icon and a type label.
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to newViewHolder and
 * bindItem. The list and the style flag are held in fields that setFriends replaces together
 * before asking for a full rebind. The style value picks the type label and is also forwarded to
 * the not-ready dialog.
 */
package com.zenvatec.lyrics.home.virus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.customview.CircleImageView;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.virus.entry.VirusAllEntry;

import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;

import java.util.List;

public class VirusFriendAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VirusAllEntry.DataBean.FriendsBean> friends;
    /**
     * Style flag: 1 selects the 我的徒弟 label and any other value selects 我的徒孙. It is also passed on
     * to DialogHelper.showNotReadyDialog.
     */
    private int style;

    public VirusFriendAdapter(Context context, List<VirusAllEntry.DataBean.FriendsBean> friends, int style) {
        this.context = context;
        this.friends = friends;
        this.style = style;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.virus_friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Reads the entry at position, and a null entry leaves the holder's views as they were. The
     * avatar falls back to default_bg when the head URL is null or empty, and default_bg is also
     * ImageLoader's placeholder.
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        final VirusAllEntry.DataBean.FriendsBean friend = friends.get(position);
        if (friend != null) {
            if (!TextUtils.isEmpty(friend.getHead())) {
                ImageLoader.loadImage(holder.headImage, friend.getHead(), R.drawable.default_bg);
            } else {
                holder.headImage.setImageResource(R.drawable.default_bg);

            }

            holder.nameText.setText(friend.getName());
            holder.timeText.setText(friend.getCreate_date());
            // Contributions are concatenated with the 能量 suffix, so a today value of 30 shows as
            // "30能量".
            holder.todayText.setText(friend.getToday_contribute() + "能量");
            holder.totalText.setText(friend.getTotal_contribute() + "能量");
            // Status 0 shows the help icon, and clicking it opens the not-ready dialog with the
            // friend's message. Any other status hides the icon as INVISIBLE, so it keeps its
            // space in the row.
            if (friend.getStatus() == 0) {
                holder.helpImage.setVisibility(View.VISIBLE);
                holder.helpImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showNotReadyDialog(context, friend.getMsg(), style);
                    }
                });
            } else {
                holder.helpImage.setVisibility(View.INVISIBLE);
            }
            if (style == 1) {
                holder.typeText.setText("我的徒弟");
            } else {
                holder.typeText.setText("我的徒孙");
            }

        }
    }

    /**
     * Replaces both list and style and rebinds every row, so a new style also relabels rows
     * already on screen.
     */
    public void setFriends(List<VirusAllEntry.DataBean.FriendsBean> friends, int style) {
        this.friends = friends;
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindItem is not reached until a non-null list is set.
        return friends == null ? 0 : friends.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView headImage;
        private TextView nameText;
        private TextView timeText;
        private TextView totalText;
        private TextView todayText;
        private ImageView helpImage;
        private TextView typeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.timeText = (TextView) itemView.findViewById(R.id.tv_time);
            this.totalText = (TextView) itemView.findViewById(R.id.tv_total);
            this.todayText = (TextView) itemView.findViewById(R.id.tv_today);
            this.headImage = (CircleImageView) itemView.findViewById(R.id.img_head);
            this.helpImage = (ImageView) itemView.findViewById(R.id.img_help);
            this.typeText = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
