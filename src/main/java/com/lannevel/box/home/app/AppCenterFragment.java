/*
 * Shows a two-column staggered grid of app categories that the inner CategoryLoader fetches from
 * the server in a single unpaged request. The loader's list is shared with AppCenterAdapter and
 * redrawn with notifyDataSetChanged when loading finishes. The account listener is registered in
 * onCreateView and removed in onDestroyView; on each account state change it scrolls back to the
 * top and reloads. The visibility passed to setUserVisibleHint gates onResume, onPause and the
 * decor-view attach listener, so their account work runs only while this tab is shown. A header
 * view opens RedViewManager, and a "last_use_list" category can be inserted at the head of the
 * loader's list when the grid scrolls back near the top.
 */
package com.lannevel.box.home.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.home.app.adapter.AppCenterAdapter;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.home.appstyleB.AppStyleBCenterFragment;

import app.lyrics.AccountManager;
import app.lyrics.BaseLoader;
import app.lyrics.PagedDataLoader;
import app.lyrics.ClickThrottle;
import app.lyrics.Logger;
import app.lyrics.SpUtils;
import ddcg.RedViewManager;
import ddcg.ServerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class AppCenterFragment extends BaseRecyclerViewFragment {

    private View redViewContent;
    /**
     * Created in createLoader and handed to the adapter, so both read and change the same category
     * list.
     */
    private CategoryLoader dataLoader;

    private final String logTag = "AppCenterFragment";
    private View contentView;
    private DecorAttachListener attachListener = new DecorAttachListener();
    /**
     * Last value passed to setUserVisibleHint; onResume, onPause and DecorAttachListener do their
     * account work only while it is true.
     */
    private boolean userVisible = false;
    /**
     * Bound to the looper of the thread that builds the fragment; anything still queued on it is
     * dropped in onDestroyView.
     */
    private final Handler handler = new Handler();
    private List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> categoryData;
    private ImageView closeImage,suggestImage;
    private RelativeLayout suggestLayout,rootView;
    /**
     * Must equal the span count given to the StaggeredGridLayoutManager, because the scroll
     * listener sizes its position array with it and the layout manager rejects arrays shorter than
     * its span count.
     */
    int spanCount = 2;
    /**
     * When true, the next idle scroll that brings position 1 fully into view inserts the
     * "last_use_list" category and clears the flag.
     */
    private boolean pendingRefresh = false;
    @Override
    public BaseLoader createLoader() {
        // false makes the loader unpaged, so the whole category list comes back in one request.
        dataLoader = new CategoryLoader(false);
        return dataLoader;
    }
    @Override
    public void initLayoutManager(RecyclerView recyclerView) {
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in the columns they were first given;
        // invalidateSpanAssignments in the scroll listener reflows them when the list is back near
        // the top.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        // The casts below assume the default item animator is installed; turning off change
        // animations lets notifyDataSetChanged redraw items in place without a cross-fade.
        recyclerView.setAnimation(null);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 取消item变化的动画
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Filled with the first fully visible adapter position of each column, e.g. {1, 2}
                // when item 1 heads the left column and item 2 the right.
                int[] visibleItem = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(visibleItem);
                // Acts only once scrolling stops; with columns {1, 2} the check below matches
                // because the left column starts at position 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    // 判断第一个显示的item位置
                    if(visibleItem[0] == 1 || visibleItem[1] == 1){
                        // Recomputes which column each item belongs to, so gaps left while
                        // scrolling are closed once item 1 is fully visible again.
                        layoutManager.invalidateSpanAssignments();
                        if (pendingRefresh && dataLoader != null) {
                            insertLastUsedCategory(categoryData);
                            pendingRefresh = false;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public View getEmptyView() {
        // Inflated with no parent, so the root layout parameters written in the XML are not
        // applied.
        return LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_layout, null);
    }
    @Override
    public ILoadingView getLoadingView() {
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Gets the same loader whose list insertLastUsedCategory edits.
        return new AppCenterAdapter(getActivity(),dataLoader);
    }
    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_center;
    }

    public static String tabType = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes a static field of another fragment class, so the value is global and the fragment
        // created last decides it.
        AppStyleBCenterFragment.adTag = "b_ca_aa";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing before adding keeps a single registration on the decor view across repeated
        // onStart calls.
        getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        getActivity().getWindow().getDecorView().addOnAttachStateChangeListener(attachListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class builds the view, and it must exist before initCenterViews looks up its
        // children.
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        // Paired with removeListener in onDestroyView.
        AccountManager.getInstance().addListener(accountListener);
        initCenterViews();
        loadData();
        return contentView;
    }

    private void initCenterViews() {
        redViewContent = contentView.findViewById(R.id.red_view_content);

        // Only the server value "1" hides the header view, and it then gets no click handler; any
        // other value, null included, shows it.
        if (Objects.equals(ServerConfig.hideRedView,"1")) {
            redViewContent.setVisibility(View.GONE);
        } else {
            redViewContent.setVisibility(View.VISIBLE);
            redViewContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps that come too quickly after the previous one.
                    if (ClickThrottle.isFastClick()) {

                        return;
                    }

                    RedViewManager.getInstance().show(getContext(), redViewContent);
                }
            });

        }

        // Runs the listener once by hand, so the first layout starts as it would after an account
        // change: scrolled to the top, with a load requested on the loader if it already exists.
        accountListener.accountStateChange();
        //搜索 点击事件
        contentView.findViewById(R.id.lay_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rootView = (RelativeLayout)contentView.findViewById(R.id.rootview);
        suggestLayout = (RelativeLayout) contentView.findViewById(R.id.lay_suggest);
        closeImage = (ImageView)contentView.findViewById(R.id.img_close);
        suggestImage = (ImageView)contentView.findViewById(R.id.img_suggest);

        suggestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the suggestion panel only until refreshSuggestVisibility runs on the next
                // visible resume, which may show it again.
                suggestLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            refreshAccountState();
            if (RedViewManager.getInstance().pendingShow) {
                // A delay of 0 defers the show to a later message on the handler's looper, after
                // this visibility change completes; onDestroyView drops it if it is still queued.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        RedViewManager.getInstance().show(getContext(), redViewContent);
                    }
                }, 0);
            }

            refreshSuggestVisibility();
            checkAdVideo();
        } else {
            pauseAccountState();
        }
    }
    private void checkAdVideo() {
        // Runs only when the stored int under file "file_ad_video" and key "key_ad_video" is 1;
        // the default of 0 skips it.
        if (SpUtils.getInt("file_ad_video", "key_ad_video", 0) == 1) {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                // 判断是在第几条
                int position = ((RecyclerView.LayoutParams)recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                // The cast assumes every outer holder is an AppCenterHolder.
                AppCenterAdapter.AppCenterHolder vh = (AppCenterAdapter.AppCenterHolder)recyclerView.findViewHolderForAdapterPosition(position);
                // 判断子项
                if (vh != null && vh.recyclerView != null) {
                    if (vh.recyclerView.getChildCount() > 0) {
                        // Same lookup one level down, inside the nested list of that category row.
                        int innerPosition = ((RecyclerView.LayoutParams)vh.recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        vh.recyclerView.findViewHolderForAdapterPosition(innerPosition);
                    }
                }
            }
        }
    }

    private void refreshSuggestVisibility(){
        if (suggestLayout != null) {
            Logger.d("ConfigFromServer",ServerConfig.showSuggest);
            // Only "1" shows the panel; null or any other value hides it.
            if (Objects.equals(ServerConfig.showSuggest,"1"))
                suggestLayout.setVisibility(View.VISIBLE);
            else
                suggestLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the tab the user is looking at refreshes here.
        if (userVisible) {
            refreshAccountState();
            refreshSuggestVisibility();
        }

        AppCollectActivity.aefsa = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (userVisible) {
            pauseAccountState();
        }
    }

    private void refreshAccountState() {
        AccountManager.getInstance().isLogin();
    }
    private void pauseAccountState() {
        if (AccountManager.getInstance().isLogin()) {
            getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeListener(accountListener);
        // Drops a queued RedViewManager show so it cannot run after the view is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onStart when the activity is still reachable.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().removeOnAttachStateChangeListener(attachListener);
        }
        super.onDestroy();
    }
    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {

        @Override
        public void updateAccountInfo() {

        }

        @Override
        public void accountStateChange() {
            // The red view refreshes only while this fragment is the visible tab.
            if (getUserVisibleHint()) {
                RedViewManager.getInstance().refresh();
            }
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            if (dataLoader != null) {
                // Reloads the category list; onLoadFinished then redraws the adapter.
                dataLoader.loadNormal(null);
            }
        }
    };

    /**
     * 同步设置"最近使用"分类标签
     * */
    private synchronized void insertLastUsedCategory(List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> dataList) {
        // synchronized serializes calls on this fragment, so two callers cannot both pass the
        // index-0 check and insert twice.
        if (dataList == null) {
            return ;
        }

        if (dataLoader == null || dataLoader.getDataList() == null) {
            return ;
        }

        // A "last_use_list" key at index 0 means the category is already there, which keeps at
        // most one such entry at the head.
        if (dataLoader.getDataList().size() > 0 && ("last_use_list").equals(dataLoader.getDataList().get(0).getKey())) {
            /* 第一个item已经插入了 , 禁止重复插入 */
            return ;
        }

        /* 当前只会有一个最近使用栏目 */
        AppCenterEntry.DataBeanX.CategoryListBean objCategory = new AppCenterEntry.DataBeanX.CategoryListBean();
        objCategory.setData(dataList);
        objCategory.setKey("last_use_list");
        objCategory.setName("最近使用");
        // Example: [A, B] becomes [last_use_list, A, B]; a second call then finds the key at index
        // 0 and returns.
        dataLoader.getDataList().add(0, objCategory);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    class DecorAttachListener implements View.OnAttachStateChangeListener {

        private DecorAttachListener() {
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.d("dev", "onViewAttachedToWindow::::isWindowAttached:");
            if (userVisible) {
                refreshAccountState();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Logger.d("dev", "onViewDetachedFromWindow");
            if (userVisible) {
                pauseAccountState();
            }
        }
    }

    class CategoryLoader extends PagedDataLoader<AppCenterEntry.DataBeanX.CategoryListBean>  {

        public CategoryLoader(boolean paged) {
            super(paged);
        }

        @Override
        public void onLoadResult(int errorCode, String errorMessage) {
            // Only logs the message; the list on screen stays as it was.
            Logger.d(logTag,errorMessage);
        }

        @Override
        public void onLoadFinished(int requestId, int success, int size) {
            // Redraws whether or not the load succeeded.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public List<AppCenterEntry.DataBeanX.CategoryListBean> parseList(JSONObject response) {
            Logger.d(logTag,response.toString());
            Gson gson = new Gson();
            // Gson maps the JSON text onto AppCenterEntry; a missing result or a code other than 1
            // returns null instead of a list.
            AppCenterEntry data = gson.fromJson(response.toString(), AppCenterEntry.class);

            if (data == null || data.getCode() != 1) {
                return null;
            }

            List<AppCenterEntry.DataBeanX.CategoryListBean> resultList = data.getData().getCategory_list();

            List<AppCenterEntry.DataBeanX.CategoryListBean> listResults = new ArrayList<>();
            // Keeps only categories that carry a data list, e.g. three categories of which one has
            // null data yield two.
            for (AppCenterEntry.DataBeanX.CategoryListBean bean : resultList){
                if (bean.getData() != null){
                    listResults.add(bean);
                }
            }

            return listResults;
        }

        @Override
        public PostRequest buildRequest(int startPage, int pageSize) {
            // Paging arguments are not used: the whole list comes in one answer, so the loader is
            // not paged.
            PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/ent/login/auto_submit");
            return request;
        }
    }
}
