/*
 * Shows the game center as one page of server rows in a two-column staggered grid. The base
 * fragment gets its loader from createLoader and its adapter from createAdapter. GameLoader
 * requests the rows, turns the answer into GameListBean rows and tells the adapter to redraw when
 * a load ends.
 */
package com.lannevel.box.home.game;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.home.game.adapter.GameCenterAdapter;
import com.lannevel.box.home.game.entry.GameCenterEntry;

import app.lyrics.BaseLoader;
import app.lyrics.Logger;
import app.lyrics.PagedDataLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * The game center: the server's rows (tiles, sections of hot and new games, titles and the
 * recently played block) in a two-column staggered grid, where the sections span both columns.
 */
public class GameCenterFragment extends BaseRecyclerViewFragment {

    public static String adTag = "ad";

    private GameLoader loader;

    @Override
    public BaseLoader createLoader() {
        loader = new GameLoader();
        return loader;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return new GameCenterAdapter(getActivity(), loader);
    }

    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    protected String getPageName() {
        return null;
    }

    class GameLoader extends PagedDataLoader<GameCenterEntry.DataBean.GameListBean> {

        GameLoader() {
            super(false);
        }

        @Override
        protected PostRequest buildRequest(int page, int pageSize) {
            // page and pageSize are ignored, so every request asks for the same full list.
            return RetrofitHttpManager.post("http://api.example/ent/game/game_center");
        }

        @Override
        protected List<GameCenterEntry.DataBean.GameListBean> parseList(JSONObject result) {
            GameCenterEntry entry = result == null ? null : new Gson().fromJson(result.toString(), GameCenterEntry.class);
            // A missing result, a code other than 1 or a missing data block each give null instead
            // of a list.
            if (entry == null || entry.getCode() != 1 || entry.getData() == null) {
                return null;
            }
            return entry.getData().getGame_list();
        }

        @Override
        protected void onLoadResult(int errCode, String msg) {
            Logger.log("GameCenterFragment", msg);
        }

        @Override
        protected void onLoadFinished(int type, int newCount, int total) {
            // Redraws the whole list whatever type, newCount and total report.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
