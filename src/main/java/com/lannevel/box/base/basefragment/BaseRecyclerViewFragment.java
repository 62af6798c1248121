/*
 * Builds the page once in onCreateView by putting the inflated layout into a FrameLayout root and
 * stacking the empty, loading and error views over it, hidden and filling the root. The loader's
 * listener and the scroll listener then switch between these views and the list. Each show method
 * hides the others before showing its own. Loading starts in onViewCreated, after the view has
 * been built, and the loader is cancelled in onDestroyView.
 */
package com.lannevel.box.base.basefragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.fragment.BaseFragment;

import app.lyrics.BaseLoader;

/**
 * A page showing one list: the subclass gives its loader (createLoader) and adapter
 * (createAdapter), in that order, and may give its own layout (getLayoutId: a layout with a
 * RecyclerView "recycler_view", optionally a SwipeRefreshLayout "refresh_layout" around it and a
 * RelativeLayout "top_layout"). The page loads on creation (isAutoLoad), refreshes on pull-down
 * (isRefreshEnabled), loads the next page at the end of a paged list (isLoadMoreEnabled), and
 * shows the loading, empty, error or content view as the loader reports.
 */
public abstract class BaseRecyclerViewFragment extends BaseFragment implements View.OnClickListener {
    protected View rootView;
    protected RelativeLayout topLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseRecyclerViewAdapter adapter;
    protected BaseLoader baseCommonDataLoader;
    protected View emptyView;
    protected View loadingView;
    protected View errorView;
    /**
     * True from onPause until the next onResume.
     */
    protected boolean paused;

    public abstract BaseLoader createLoader();

    public abstract BaseRecyclerViewAdapter createAdapter();

    /**
     * An overriding layout must contain recycler_view, because onCreateView uses it with no null
     * check; top_layout and refresh_layout may be left out.
     */
    public int getLayoutId() {
        return R.layout.base_recycler_fragment;
    }

    public void initLayoutManager(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void initTopLayout(RelativeLayout topLayout) {
    }

    /**
     * Called only when the layout has top_layout, right after initTopLayout; a returned view is
     * added to topLayout.
     */
    public View createHeaderView() {
        return null;
    }

    /**
     * Null means the page has no empty view, and showEmptyView then shows the list instead.
     */
    public View getEmptyView() {
        return null;
    }

    /**
     * Null means loadData shows no loading view and keeps whatever is currently visible.
     */
    public ILoadingView getLoadingView() {
        return null;
    }

    /**
     * Read once in onViewCreated; with false, nothing loads until loadData is called, for example
     * by a tap on the error view.
     */
    public boolean isAutoLoad() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    /**
     * Read on every scroll stop, so a page may change its answer while it is shown.
     */
    public boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * Called last in onCreateView, once the loader, adapter, listeners and all views are in place.
     */
    public void initViews() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The FrameLayout wrapper lets the overlays sit on top of the inflated layout, whatever
        // the type of that layout's root.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(inflater.inflate(getLayoutId(), root, false));
        rootView = root;
        topLayout = root.findViewById(R.id.top_layout);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);

        if (topLayout != null) {
            initTopLayout(topLayout);
            View header = createHeaderView();
            if (header != null) {
                topLayout.addView(header);
            }
        }
        // Overlays are added in the order empty, loading, error, so the error view is drawn on top
        // of the others.
        emptyView = addOverlay(root, getEmptyView());
        ILoadingView loading = getLoadingView();
        loadingView = addOverlay(root, loading == null ? null : loading.getView());
        // A tap on the error view reaches onClick, which retries the first load.
        errorView = addOverlay(root, inflater.inflate(R.layout.base_error_layout, root, false));
        errorView.setOnClickListener(this);

        // The loader is created first so that createAdapter can hand baseCommonDataLoader to the
        // adapter's constructor, which takes a loader.
        baseCommonDataLoader = createLoader();
        adapter = createAdapter();
        if (baseCommonDataLoader != null) {
            baseCommonDataLoader.setListener(loadListener);
        }
        // The layout manager is set before the adapter; overriding initLayoutManager replaces the
        // default vertical list.
        initLayoutManager(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(loadMoreListener);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isRefreshEnabled());
            // A pull-down asks the loader for a fresh load. The answer comes back through
            // loadListener.loadPullDown, whose show call stops the spinner; with no loader the
            // spinner is stopped at once, since nothing else would stop it.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (baseCommonDataLoader != null) {
                        baseCommonDataLoader.loadPullDown(null);
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAutoLoad()) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is cancelled together with the view because its listener shows and hides this
        // view's children.
        if (baseCommonDataLoader != null) {
            baseCommonDataLoader.cancel();
        }
    }

    /**
     * Loads the list from its first page, showing the loading view until the answer.
     */
    public void loadData() {
        if (baseCommonDataLoader == null) {
            return;
        }
        // The loading view appears only while the loader holds nothing, so a reload over existing
        // items keeps them on screen until the answer comes.
        if (baseCommonDataLoader.isEmpty(null) && loadingView != null) {
            showLoadingView();
        }
        baseCommonDataLoader.loadNormal(null);
    }

    @Override
    public void onClick(View v) {
        // Subclasses may register this fragment on other views too, so only the error view
        // triggers a retry.
        if (v == errorView) {
            loadData();
        }
    }

    public void showContentView() {
        setRefreshing(false);
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(errorView, false);
        setViewVisible(recyclerView, true);
    }

    public void showEmptyView() {
        // With no empty view, an empty result shows the (empty) list rather than leaving every
        // view hidden.
        if (emptyView == null) {
            showContentView();
            return;
        }
        setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(errorView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(emptyView, true);
    }

    public void showLoadingView() {
        setViewVisible(emptyView, false);
        setViewVisible(errorView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(loadingView, true);
        setRefreshing(false);
    }

    public void showErrorView() {
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(errorView, true);
        setRefreshing(false);
    }

    public void hideAllViews() {
        setRefreshing(false);
        setViewVisible(emptyView, false);
        setViewVisible(loadingView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(errorView, false);
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space; null views, such as a missing
     * empty or loading view, are skipped.
     */
    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * A null view passes through so that the field stays null; a view that already has a parent is
     * removed from it first, because addView throws for a view that has one.
     */
    private static View addOverlay(FrameLayout root, View view) {
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVisibility(View.GONE);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * After a load: the list when it holds items, else the empty view; after a failed first
     * load of an empty list, the error view.
     */
    private final BaseLoader.LoadListener loadListener = new BaseLoader.LoadListener() {
        @Override
        public void loadNormal(boolean success, int size, Object extra) {
            showResult(success, size);
        }

        @Override
        public void loadPullDown(boolean success, int size, Object extra) {
            showResult(success, size);
        }

        @Override
        public void loadPullUp(boolean success, int size, Object extra) {
            // An answer for the next page only stops the spinner and does not change which view is
            // visible.
            setRefreshing(false);
        }

        // empty needs both a size of 0 and a loader holding nothing, so a failed or empty refresh
        // over a list that still has items keeps the list. For example, success false with size 0
        // and an empty loader gives the error view, while success true gives the empty view.
        private void showResult(boolean success, int size) {
            boolean empty = size == 0 && baseCommonDataLoader.isEmpty(null);
            if (!success && empty) {
                showErrorView();
            } else if (empty) {
                showEmptyView();
            } else {
                showContentView();
            }
        }
    };

    /**
     * Asks for the next page when the list is scrolled to its last row.
     */
    private final RecyclerView.OnScrollListener loadMoreListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            // The scroll listener acts only when scrolling stops, the page allows load-more, a
            // loader exists, the loader is paged and its load status is not 3.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || !isLoadMoreEnabled() || baseCommonDataLoader == null
                    || !baseCommonDataLoader.isPaged() || baseCommonDataLoader.getLoadStatus() == 3) {
                return;
            }
            // canScrollVertically(1) is false once the list cannot move further down, meaning its
            // last row is in view; an empty list asks for no next page.
            if (!view.canScrollVertically(1) && adapter != null && adapter.getItemCount() > 0) {
                baseCommonDataLoader.loadPullUp(null);
            }
        }
    };
}
