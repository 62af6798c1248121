/*
 * Loads the user's liked songs from the server into songs, shows them in a RecyclerView, and lets
 * the user play one at a time or remove several. The songs list is shared with SongListAdapter, so
 * every change to it, or to a song's check or playing flag, is followed by notifyDataSetChanged;
 * showSongs also toggles the empty view. Edit mode lives in the adapter, and setEditMode keeps the
 * edit label, the delete button and the check flags in step with it. Deletion sends one unlike
 * request per checked song and drops each song only when its own request succeeds.
 */
package com.zenvatec.lyrics.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.SongListLayoutManager;
import com.zenvatec.lyrics.home.me.cash.SongListAdapter;
import com.zenvatec.lyrics.home.me.entity.SongListItemInfo;

import app.lyrics.BoxTrackerReporter;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.MediaPlayerManager;
import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的歌单: the liked songs. A song plays in full from its row; a long press or "编辑" turns on edit
 * mode, where checked songs are removed from the list (unliked) after the delete-song dialog.
 */
public class SongListActivity extends AppBoxBaseActivity {

    private static final String TAG = "SongListActivity";

    /**
     * Owned by this activity but handed by reference to the adapter; it is refilled on each load
     * and shrinks as deletes succeed.
     */
    private final List<SongListItemInfo> songs = new ArrayList<>();
    private SongListAdapter adapter;
    private TextView editView;
    private TextView emptyView;
    private View deleteButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editView = findViewById(R.id.tv_edit);
        emptyView = findViewById(R.id.tv_empty);
        deleteButton = findViewById(R.id.btn_delete);

        RecyclerView recyclerView = findViewById(R.id.song_recycler);
        recyclerView.setLayoutManager(new SongListLayoutManager(this));
        adapter = new SongListAdapter(songs, this);
        adapter.setListener(new SongListAdapter.OnSongClickListener() {
            @Override
            public void onLingClick(int pos) {
                // Reports an analytics event tagged with the tapped song's music_id; nothing on
                // screen changes.
                HashMap<String, String> params = new HashMap<>();
                params.put("music_id", songs.get(pos).getMusic_id());
                BoxTrackerReporter.reportEvent("b_song_list_ling_click", params);
            }

            @Override
            public void onVideoClick(int pos, boolean play) {
                playSong(pos, play);
            }

            @Override
            public void onLongClick(int pos) {
                setEditMode(true);
            }

            @Override
            public void onCheckClick(int pos, boolean check) {
                // The check state lives on the song itself, so checkedSongs can collect it later
                // without asking the adapter.
                songs.get(pos).setCheck(check);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(!adapter.editMode);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing checked, only a toast shows and no dialog opens; otherwise deletion
                // happens only from the dialog's onDelete, and cancelling keeps edit mode and the
                // checks.
                if (checkedSongs().isEmpty()) {
                    ToastUtils.show(SongListActivity.this, "请选择要删除的歌曲", Toast.LENGTH_SHORT);
                    return;
                }
                DialogHelper.showDeleteSongDialog(SongListActivity.this, new DialogHelper.DeleteSongListener() {
                    @Override
                    public void onDelete() {
                        deleteCheckedSongs();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });

        loadSongs();
    }

    private void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        // Leaving edit mode clears every check, so the next edit session starts with nothing
        // selected.
        if (!editMode) {
            for (SongListItemInfo song : songs) {
                song.setCheck(false);
            }
        }
        editView.setText(editMode ? "完成" : "编辑");
        deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * One song plays at a time, in full and on repeat, on the player the answer page does not use.
     */
    private void playSong(int pos, boolean play) {
        // Sets playing on the tapped row only, and on no row when stopping; with four songs and
        // pos 2 starting, the flags end as false, false, true, false.
        for (int i = 0; i < songs.size(); i++) {
            songs.get(i).setPlaying(play && i == pos);
        }
        if (play) {
            MediaPlayerManager.getAltInstance().playUrl(songs.get(pos).getUrl());
        } else {
            MediaPlayerManager.getAltInstance().stop();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a fresh list, so callers can loop over it while songs itself changes.
     */
    private List<SongListItemInfo> checkedSongs() {
        List<SongListItemInfo> checked = new ArrayList<>();
        for (SongListItemInfo song : songs) {
            if (song.isCheck()) {
                checked.add(song);
            }
        }
        return checked;
    }

    private void loadSongs() {
        RetrofitHttpManager.post("http://api.example/ent/behaviors/like_music_list")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A response that is not JSON throws here, before clear, so the old
                            // list stays; a code other than 1 leaves the list empty.
                            JSONObject json = new JSONObject(response);
                            songs.clear();
                            if (json.optInt("code") == 1) {
                                JSONArray list = json.getJSONObject("data").optJSONArray("list");
                                // A missing list yields no songs; a malformed entry stops the
                                // loop, and the songs added before it are kept.
                                for (int i = 0; list != null && i < list.length(); i++) {
                                    JSONObject item = list.getJSONObject(i);
                                    SongListItemInfo song = new SongListItemInfo();
                                    song.setMusic_id(item.optString("music_id"));
                                    song.setMusic_name(item.optString("music_name"));
                                    song.setUrl(item.optString("url"));
                                    songs.add(song);
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "loadSongs error:" + e.getMessage());
                        }
                        // Runs on every outcome, including errors, so the empty view always
                        // matches whatever songs holds.
                        showSongs();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showSongs();
                    }
                });
    }

    private void showSongs() {
        emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlikes each checked song; a song leaves the list once the server has taken it off.
     */
    private void deleteCheckedSongs() {
        // Loops over the snapshot from checkedSongs, so the removals made in the callbacks never
        // touch the list being iterated.
        for (final SongListItemInfo song : checkedSongs()) {
            // A playing song is stopped before its unlike request is sent.
            if (song.isPlaying()) {
                MediaPlayerManager.getAltInstance().stop();
                song.setPlaying(false);
            }
            RetrofitHttpManager.post("http://api.example/ent/behaviors/like_music")
                    .params("music_id", song.getMusic_id())
                    .params("status", "0")
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                if (new JSONObject(response).optInt("code") == 1) {
                                    // The song object captured for this request is removed from
                                    // songs and the screen is redrawn; any other reply falls
                                    // through to the failure toast.
                                    songs.remove(song);
                                    showSongs();
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.debug(TAG, "delete error:" + e.getMessage());
                            }
                            ToastUtils.show(SongListActivity.this, "删除失败", Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtils.show(SongListActivity.this, "删除失败", Toast.LENGTH_SHORT);
                        }
                    });
        }
        // Runs right after the requests are sent, not after they answer: edit mode ends and checks
        // clear at once, while songs drop out one by one as replies arrive; a song whose delete
        // fails stays, unchecked.
        setEditMode(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the song.
        MediaPlayerManager.getAltInstance().stop();
        // The flags are cleared as well, so no row keeps showing a playing state that the stopped
        // player no longer matches.
        for (SongListItemInfo song : songs) {
            song.setPlaying(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public String getPageName() {
        return "p_song_list";
    }
}
