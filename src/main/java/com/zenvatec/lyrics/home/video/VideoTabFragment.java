/*
 * Fetches the short-video list when the view is built, parses data.video_list with Gson into the
 * shared videos list, and redraws the RecyclerView, whose adapter binds each row's player, cover,
 * title and save button from that list. Play is gated by the static
 * SmallVideoPlayer.autoPlayEnabled flag, which the visibility hint, onResume and onDestroyView
 * set. Hiding the tab and onPause pause the current JZVideoPlayer, and onDestroyView releases all
 * players. A failed request or a code other than 1 only shows a toast, and a failed parse only
 * logs, so in each case the old list stays.
 */
package com.zenvatec.lyrics.home.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.video.bean.SmallVideoEntity;

import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.ToastUtils;
import app.lyrics.VideoDownloadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The video tab, in the lottery tab's place while the app is in review: a list of short videos
 * (small_video_list), each played in its row by SmallVideoPlayer, which loops it, pauses on a tap
 * and warns once off Wi-Fi. A row's save button downloads the video and offers it for sharing.
 * Videos play only while the tab is shown.
 */
public class VideoTabFragment extends BaseFragment {

    /**
     * Backing list for the adapter, which reads it by position; each successful load replaces its
     * contents.
     */
    private final List<SmallVideoEntity> videos = new ArrayList<>();
    private VideoAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_tab, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        loadVideos();
        return view;
    }

    private void loadVideos() {
        RetrofitHttpManager.post("http://api.example/ent/video/small_video_list")
                .execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("VideoTabFragment", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Only code 1 counts as success; optInt returns 0 when code is missing or not
                    // a number, so such an answer also shows the toast.
                    if (obj.optInt("code", 0) != 1) {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        return;
                    }
                    // getJSONObject and getJSONArray throw when data or video_list is absent,
                    // which lands in the catch before the old list is touched.
                    List<SmallVideoEntity> list = new Gson().fromJson(obj.getJSONObject("data").getJSONArray("video_list").toString(),
                            new TypeToken<List<SmallVideoEntity>>() {
                            }.getType());
                    // Replacing the contents rather than appending means a reload shows only the
                    // newest answer.
                    videos.clear();
                    videos.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.log("VideoTabFragment", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is static, so it is shared by every SmallVideoPlayer instance and holds
        // whatever value was set last.
        SmallVideoPlayer.autoPlayEnabled = isVisibleToUser;
        if (!isVisibleToUser) {
            // Pauses rather than releases the current player when the tab is hidden.
            JZVideoPlayer.goOnPlayOnPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the flag from the visibility hint, so a page resumed while the tab is hidden
        // does not turn autoplay on.
        SmallVideoPlayer.autoPlayEnabled = getUserVisibleHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns autoplay off and frees all players, since the rows that hold them go away with the
        // view.
        SmallVideoPlayer.autoPlayEnabled = false;
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected String getPageName() {
        return "p_video";
    }

    /**
     * Inner class, so it reads the fragment's videos list and getContext() directly.
     */
    class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(getContext()).inflate(R.layout.small_video_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            final SmallVideoEntity video = videos.get(position);
            // The player gets the address as mapped by BaseApplication.getProxy(), with
            // SCREEN_WINDOW_LIST as its screen mode and the title as its caption.
            holder.player.setUp(BaseApplication.getProxy().getProxyUrl(video.getVideo_url()), JZVideoPlayer.SCREEN_WINDOW_LIST, video.getTitle());
            // Set on every bind because holders are reused; this overwrites the position and
            // entity left over from an earlier row.
            holder.player.positionInList = position;
            holder.player.setDataSourceEntity(video);
            ImageLoader.load(holder.player.thumbImageView, video.getCover_url());
            holder.titleText.setText(video.getTitle());
            holder.saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloads from the unmapped video address, not the mapped one given to the
                    // player.
                    new VideoDownloadTask(getContext(), video.getVideo_url()).execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment; each view is looked up once per
     * holder.
     */
    static class VideoHolder extends RecyclerView.ViewHolder {

        SmallVideoPlayer player;
        TextView titleText;
        TextView saveText;

        VideoHolder(@NonNull View itemView) {
            super(itemView);
            player = itemView.findViewById(R.id.small_video);
            titleText = itemView.findViewById(R.id.tv_title);
            saveText = itemView.findViewById(R.id.tv_save);
        }
    }
}
