/*
 * Shows a vertical list of category rows, each showing its items through AppCenterDAdapter. A
 * paged loader posts page numbers to a remote endpoint and parses the JSON reply with Gson into
 * AppCenterDEntry. createLoader stores the loader in a field, and createAdapter then passes that
 * field on, so the loader has to be created before the adapter. Finished loads redraw the whole
 * adapter. The fragment is on the message bus between onCreate and onDestroy, and building its
 * header writes the static adTag of GameCenterFragment.
 */
package com.lannevel.box.home.appstyleD;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.appstyleD.adapter.AppCenterDAdapter;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry;
import com.lannevel.box.home.game.GameCenterFragment;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;

import app.lyrics.BaseLoader;
import app.lyrics.PagedDataLoader;
import app.lyrics.MessageBus;
import app.lyrics.Logger;
import app.lyrics.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AppStyleDCenterFragment extends BaseRecyclerViewFragment {

    /**
     * Public and static: one value shared by all instances, writable from any code.
     */
    public static String adTag = "ad";

    private String   logTag= "AppStyleDCenterFragment";
    private TextView temperatureView;
    private TextView locationView;
    private TextView weatherView;
    /**
     * Assigned in createLoader and read in createAdapter; the nested loader reaches the fragment's
     * adapter through the outer instance.
     */
    private CategoryLoader loader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister in onDestroy; without it the bus would keep a destroyed
        // fragment alive.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        // Stacks one category row per item vertically.
        CustomLinearLayoutManager linePagerIndicatorDecoration = new CustomLinearLayoutManager(getActivity());
        linePagerIndicatorDecoration.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linePagerIndicatorDecoration);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        reload();
    }
    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Gets null if createLoader has not run, in which case AppCenterDAdapter has no loader to
        // read rows from.
        return new AppCenterDAdapter(getActivity(),loader);
    }

    @Override
    public void initTopLayout(RelativeLayout topLayout) {
        super.initTopLayout(topLayout);
        // A null parent means the XML root's layout params are dropped; topLayout adds the view
        // below.
        View             topView             = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view, null);
        temperatureView = topView.findViewById(R.id.tv_temperature);
        locationView    = topView.findViewById(R.id.tv_location);
        weatherView     = topView.findViewById(R.id.tv_weather);
        // Search taps are handled by this fragment's onClick after the base handler.
        topView.findViewById(R.id.lay_search).setOnClickListener(this);
        temperatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topLayout.addView(topView);
        // Writes a static on GameCenterFragment, so the most recent write from any instance
        // decides the value there.
        GameCenterFragment.adTag = "ss_abv_cc";
    }


    @Override
    public BaseLoader createLoader() {
        loader = new CategoryLoader(true);
        return loader;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Nullable
    @Override
    public String getPageName() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only code 2 triggers a reload; other codes are ignored.
        if (event.messageCode == 2) {
            reload();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Runs only on becoming visible; hiding does nothing here.
            checkAdVideo();
        }
    }


    // When the ad video switch is on, looks up the first item holder of the second category row
    private void checkAdVideo(){
        // Missing setting reads as 0, which counts as off; only 1 enables the lookup.
        int adStatus = SpUtils.getInt("file_ad_video","key_ad_video",0);
        // Index 1 is among attached rows only, so after scrolling this is the second row on
        // screen, not adapter position 1.
        if (adStatus==1 && recyclerView!=null && recyclerView.getChildCount()>1){
            View secondView = recyclerView.getChildAt(1);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) secondView.getLayoutParams();
            // NO_POSITION during a pending update makes the lookup return null, and the instanceof
            // check then ends the chain.
            int position = lp.getViewAdapterPosition();
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof AppCenterDAdapter.AppCenterDViewHolder){
                AppCenterDAdapter.AppCenterDViewHolder appCenterBViewHolder = (AppCenterDAdapter.AppCenterDViewHolder) holder;
                // The inner list may have no attached children yet; the first is read only when
                // present.
                if (appCenterBViewHolder.itemList!=null && appCenterBViewHolder.itemList.getChildCount()>0){
                    View itemSubView = appCenterBViewHolder.itemList.getChildAt(0);
                    RecyclerView.LayoutParams lpsub = (RecyclerView.LayoutParams) itemSubView.getLayoutParams();
                    int subPosition = lpsub.getViewAdapterPosition();
                    appCenterBViewHolder.itemList.findViewHolderForAdapterPosition(subPosition);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getDefault().unregister(this);
    }

    private void reload() {

    }

    /**
     * Loads category rows page by page into the list the adapter reads by position; multiPage true
     * goes to PagedDataLoader.
     */
    class CategoryLoader extends PagedDataLoader<AppCenterDEntry.DataBeanX.CategoryListBean> {

        public CategoryLoader(boolean multiPage) {
            super(multiPage);
        }

        @Override
        public PostRequest buildRequest(int pageNum, int pageSize) {
            // Sends only page_num as a string; pageSize is unused here.
            return RetrofitHttpManager.post("http://service.example/ent/tasks/circle_step_reward")
                    .params("page_num", pageNum + "");
        }

        @Override
        public List<AppCenterDEntry.DataBeanX.CategoryListBean> parseList(JSONObject jsonObject) {
            Logger.log(logTag,jsonObject.toString());
            List<AppCenterDEntry.DataBeanX.CategoryListBean> list = null;
            try {
                // Any parse failure, including a NullPointerException when data is absent, is
                // logged and yields null.
                list = new Gson().fromJson(jsonObject.toString(), AppCenterDEntry.class).getData().getCategory_list();
            } catch (Exception e) {
                Logger.log(logTag, e.getMessage());
            }
            return list;
        }

        @Override
        public void onLoadFinished(int pageNum, int totalCount, int delatCount) {
            // Guards against a load ending before the adapter exists, then redraws every row.
            if (AppStyleDCenterFragment.this.adapter != null) {
                AppStyleDCenterFragment.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadResult(int error, String message) {
            // Logs the message without checking the error code.
            Logger.log(logTag,message);
        }

    }

}
