/*
 * Displays a vertical list of task entries, loaded by an inner paged loader that posts to one
 * fixed endpoint and parses the reply with Gson. createLoader stores the loader in a field, and
 * createAdapter hands that same field to the adapter, so the adapter gets a non-null loader only
 * if createLoader has already run. When a load finishes, the loader tells the fragment's adapter
 * to redraw everything. Reloads come from the event subscriber and from onResume, because
 * pull-to-refresh is turned off.
 */
package com.zenvatec.lyrics.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;
import com.zenvatec.lyrics.home.task.entity.ZBTaskEntry;

import app.lyrics.BaseLoader;
import app.lyrics.PagedDataLoader;
import app.lyrics.ToastUtils;
import app.lyrics.MessageBus;
import com.lannevel.box.BaseApplication;
import app.lyrics.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Shows the task list fetched by ZBListLoader. It listens on MessageBus from onCreateView to
 * onDestroyView, and reloads on TaskRefreshMessageEvent and on every resume after the first.
 */
public class ZBListFragment extends BaseRecyclerViewFragment {
    /**
     * Set by createLoader and null until then, which is why both reload paths check it before use.
     */
    private ZBListLoader loader;
    /**
     * Used only as the log tag for the parse and load-finished messages.
     */
    private final String listKey = "zblist";
    /**
     * Cleared at the end of the first onResume, so only later resumes reach the reload call.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MessageBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public View getEmptyView() {
        // No empty view or loading view is supplied for this list.
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Passes the loader field, which is still null if createLoader has not yet been called.
        return new ZBListAdapter(getContext(),loader);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public boolean isRefreshEnabled() {
        // With refresh off, the list reloads only through onMessageEvent and onResume.
        return false;
    }

    @Override
    public BaseLoader createLoader() {
        // Kept in the field so that the adapter, the event handler and onResume all share this one
        // instance.
        loader = new ZBListLoader(false);
        return loader;
    }

    @Override
    public void initViews() {

    }

    @Override
    public String getPageName() {
        return "p_task_zb";
    }

    /**
     * Runs on the main thread and starts a normal reload for each TaskRefreshMessageEvent received
     * while the fragment is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent message) {
        if (loader!=null){
            loader.loadNormal(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the list is loaded on creation
        if (loader!=null && !firstLoad){
            loader.loadNormal(null);
        }
        firstLoad = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop reaching the fragment once
        // its view is destroyed.
        MessageBus.getDefault().unregister(this);
    }

    /**
     * Loader for task list items; its callbacks parse the reply, report a failed load and redraw
     * the adapter.
     */
    class ZBListLoader extends PagedDataLoader<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {

        public ZBListLoader(boolean loadAsCache) {
            super(loadAsCache);
        }

        /**
         * Returns the nested task list only when the reply code is 1 and every level from data
         * down to the list is present. Any other reply, or an exception while parsing, yields
         * null; for example, a reply with code 0, or with data but no task data, returns null.
         */
        @Override
        public List<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> parseList(JSONObject json) {
            Logger.debug(listKey,json.toString());
            try {
                ZBTaskEntry entry = new Gson().fromJson(json.toString(),ZBTaskEntry.class);
                if (entry!=null && entry.getCode()==1 && entry.getData()!=null && entry.getData().getZb_task_data()!=null &&
                        entry.getData().getZb_task_data().getZb_task_list()!=null){
                    return entry.getData().getZb_task_data().getZb_task_list();
                }
            }catch (Exception e){
                Logger.debug(listKey,e.getMessage());
            }

            return null;
        }

        /**
         * Shows the same short retry toast whatever the load type or URL is.
         */
        @Override
        public void onLoadResult(int loadType, String requestUrl) {
            ToastUtils.show(BaseApplication.getContext(),"请重试!", Toast.LENGTH_SHORT);
        }

        /**
         * Every page and load type posts to the same endpoint; seqId and loadType are not added to
         * the request.
         */
        @Override
        public PostRequest buildRequest(int seqId, int loadType) {
            return RetrofitHttpManager.post("http://api.example/ent/tasks/zb_task_list");
        }

        /**
         * Logs the load type and redraws the whole list; newCount and total are not used.
         */
        @Override
        public void onLoadFinished(int loadType, int newCount, int total) {
            Logger.debug(listKey, "" + loadType);

            if (ZBListFragment.this.adapter != null) {
                ZBListFragment.this.adapter.notifyDataSetChanged();
            }
        }
    }

}
