/*
 * Shows a vertical list of category rows, each with a grid of items. A paged loader posts page
 * numbers to a remote endpoint and parses the reply with Gson. The base fragment calls the hooks
 * here: createLoader stores the loader in a field, and createAdapter then hands that field to
 * AppCenterBAdapter, so the loader must exist first. When a load finishes, the loader redraws the
 * whole adapter. The fragment listens on the message bus from onCreate to onDestroy and writes the
 * static adTag of AppStyleDCenterFragment.
 */
package com.lannevel.box.home.appstyleB;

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
import com.lannevel.box.home.appstyleB.adapter.AppCenterBAdapter;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;
import com.lannevel.box.home.appstyleD.AppStyleDCenterFragment;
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

public class AppStyleBCenterFragment extends BaseRecyclerViewFragment {

    /**
     * Public and static, so one value is shared by every instance of this class and any code can
     * overwrite it.
     */
    public static String adTag = "ad";

    private String   logTag= "AppStyleBCenterFragment";
    private TextView temperatureView;
    private TextView locationView;
    private TextView weatherView;
    /**
     * Set in createLoader and read in createAdapter; the nested CategoryLoader also reaches this
     * fragment's adapter through the outer instance.
     */
    private CategoryLoader loader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without registering, onMessageEvent receives
        // nothing, and without unregistering the bus keeps a reference to a destroyed fragment.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        // One category row is stacked per item, while each row lays out its own items in a grid.
        CustomLinearLayoutManager linePagerIndicatorDecoration = new CustomLinearLayoutManager(getActivity());
        linePagerIndicatorDecoration.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linePagerIndicatorDecoration);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Passes whatever the loader field holds now; if createLoader has not run yet this is
        // null, and AppCenterBAdapter.bindHolder then binds nothing.
        return new AppCenterBAdapter(getActivity(),loader);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first display.
        reload();
    }

    @Override
    public void initTopLayout(RelativeLayout topLayout) {
        super.initTopLayout(topLayout);
        // Inflated with a null parent, so layout params on the XML root are not applied; the view
        // is attached to topLayout below.
        View             topView             = LayoutInflater.from(getActivity()).inflate(R.layout.home_top_view, null);
        temperatureView = topView.findViewById(R.id.tv_temperature);
        locationView    = topView.findViewById(R.id.tv_location);
        weatherView     = topView.findViewById(R.id.tv_weather);
        temperatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Search clicks go to this fragment's onClick, which calls the base handler first.
        topView.findViewById(R.id.lay_search).setOnClickListener(this);
        topLayout.addView(topView);
        // This writes a static field on another class, so whichever of these writes ran last
        // decides the value AppStyleDCenterFragment sees; onMessageEvent overwrites it again.
        AppStyleDCenterFragment.adTag = "S_sa_svv";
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
        // Only message code 2 is handled; all other codes are ignored.
        if (event.messageCode == 2) {
            reload();
            AppStyleDCenterFragment.adTag = "ads";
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
            // Runs only when the fragment becomes visible; becoming hidden triggers nothing here.
            checkAdVideo();
        }
    }


    // When the ad video switch is on, looks up the first item holder of the second category row
    private void checkAdVideo(){
        // Reads an int with default 0, so a missing setting counts as off; only the exact value 1
        // goes on.
        int adStatus = SpUtils.getInt("file_ad_video","key_ad_video",0);
        // Needs at least two attached rows because index 1 is read; getChildAt counts only rows
        // now laid out, so after scrolling this is the second visible row, not adapter position 1.
        if (adStatus==1 && recyclerView!=null && recyclerView.getChildCount()>1){
            View secondView = recyclerView.getChildAt(1);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) secondView.getLayoutParams();
            // This can be NO_POSITION while an adapter update is pending; the lookup then returns
            // null and the instanceof check below stops the chain.
            int position = lp.getViewAdapterPosition();
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof AppCenterBAdapter.AppCenterBViewHolder){
                AppCenterBAdapter.AppCenterBViewHolder appCenterBViewHolder = (AppCenterBAdapter.AppCenterBViewHolder) holder;
                // The inner grid may have no attached items yet, so its first child is read only
                // when one exists.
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
     * Fetches pages of category rows and keeps them as the data list AppCenterBAdapter reads by
     * position; multiPage true is passed on to PagedDataLoader.
     */
    class CategoryLoader extends PagedDataLoader<AppCenterBEntry.DataBeanX.CategoryListBean> {

        public CategoryLoader(boolean multiPage) {
            super(multiPage);
        }

        @Override
        public PostRequest buildRequest(int pageNum, int pageSize) {
            // Only the page number is sent, as a string; pageSize is not part of the request.
            return RetrofitHttpManager.post("http://service.example/ent/tasks/circle_step_reward")
                    .params("page_num", pageNum + "");
        }

        @Override
        public List<AppCenterBEntry.DataBeanX.CategoryListBean> parseList(JSONObject jsonObject) {
            Logger.log(logTag,jsonObject.toString());
            List<AppCenterBEntry.DataBeanX.CategoryListBean> list = null;
            try {
                // A malformed body, a missing data object (NullPointerException on getData) or any
                // other parse error is caught and logged, and null is returned in place of a list.
                list = new Gson().fromJson(jsonObject.toString(), AppCenterBEntry.class).getData().getCategory_list();
            } catch (Exception e) {
                Logger.log(logTag, e.getMessage());
            }
            return list;
        }

        @Override
        public void onLoadFinished(int pageNum, int totalCount, int delatCount) {
            // Redraws the whole list rather than only the rows given by pageNum and delatCount;
            // the null check covers a load that ends before the adapter exists.
            if (AppStyleBCenterFragment.this.adapter != null) {
                AppStyleBCenterFragment.this.adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadResult(int error, String message) {
            // Logs only the message; the error code is not checked.
            Logger.log(logTag,message);
        }

    }

}
