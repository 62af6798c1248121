/*
 * Lists songs with a title, a play/pause image, a ring button and a check icon that shows only in
 * edit mode. Each bind styles its row from the item's playing and checked flags and wires four
 * handlers that report the position, plus the requested play or check state, to one
 * OnSongClickListener. The adapter never changes those item flags itself, so the owner updates the
 * items and rebinds to show the new state.
 */
package com.zenvatec.lyrics.home.me.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.entity.SongListItemInfo;

import app.lyrics.Logger;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean editMode = false; //是否位于编辑状态，true代表处于编辑状态
    private boolean checkable = false;
    private List<SongListItemInfo> songs;
    private Context context;

    public SongListAdapter(List<SongListItemInfo> songs, Context context){
        super();
        this.songs = songs;
        this.context = context;
    }

    /**
     * Only stores the flag; the select icons change once rows are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode= editMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.song_list_item, null);
        SongListHolder holder = new SongListHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        SongListHolder entity = (SongListHolder) holder;

        Logger.log("SongListAdapter", ">>> entity.onBindViewHolder ");
        final SongListItemInfo item = songs.get(position);
        if(item == null) return;

        if (editMode) {
            entity.selectIcon.setVisibility(View.VISIBLE);
        } else {
            entity.selectIcon.setVisibility(View.GONE);
        }

        // Playing rows show the pause image and a highlighted title color; other rows show the
        // video image and the normal color.
        if (item.isPlaying()) {
            entity.videoView.setBackgroundResource(R.drawable.pause);
            entity.titleView.setTextColor(context.getResources().getColor(R.color.sign_rewarding));
        } else {
            entity.videoView.setBackgroundResource(R.drawable.video);
            entity.titleView.setTextColor(context.getResources().getColor(R.color.setting_color));
        }

        // The check icon's image is set even when edit mode hides it, so it is already correct
        // when edit mode turns on.
        if (item.isCheck()) {
            entity.selectIcon.setBackgroundResource(R.drawable.check);
        } else {
            entity.selectIcon.setBackgroundResource(R.drawable.uncheck);
        }

        //设置歌曲
        entity.titleView.setText(item.getMusic_name());

        entity.lingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLingClick(position);
            }
        });

        entity.videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image flips at once, and the listener gets the opposite of the current
                // playing flag as the requested state; the item's flag itself is not changed here.
                if (item.isPlaying()) {
                    entity.videoView.setBackgroundResource(R.drawable.video);
                    listener.onVideoClick(position, false);
                } else {
                    entity.videoView.setBackgroundResource(R.drawable.pause);
                    listener.onVideoClick(position, true);
                }
            }
        });

        entity.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                listener.onLongClick(position);
                return false;
            }
        });

        entity.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the inverted checked state, so tapping an unchecked row asks for it to be
                // checked.
                if (item.isCheck()) {
                    listener.onCheckClick(position, false);
                } else {
                    listener.onCheckClick(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    /**
     * Row views looked up once per holder and reused on each bind.
     */
    public final class SongListHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView videoView;
        private ImageView selectIcon;
        private ImageView lingButton;
        private RelativeLayout selectView;

        public SongListHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.music_name);
            videoView = itemView.findViewById(R.id.video);
            lingButton = itemView.findViewById(R.id.ling);
            selectIcon = itemView.findViewById(R.id.select_icon);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }

    /**
     * Every callback carries the position captured at the row's last bind.
     */
    public interface OnSongClickListener{
        void onLingClick(int pos);
        void onVideoClick(int pos, boolean play);
        void onLongClick(int pos);
        void onCheckClick(int pos, boolean check);
    }

    private OnSongClickListener listener;

    public void setListener(OnSongClickListener listener){
        this.listener = listener;
    }
}
