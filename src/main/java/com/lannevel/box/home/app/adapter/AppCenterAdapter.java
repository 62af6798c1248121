/*
 * Lays out an app centre as a list of category sections, each with a title and its own nested grid
 * of apps built by AppItemAdapter. The sections come from the loader held by
 * BaseRecyclerViewAdapter. getItemType gives the section whose key is "last_use_list" type 0,
 * which gets a full-width layout, four columns and a link to AppHistoryActivity; every other
 * section uses two columns. The outer list must use a StaggeredGridLayoutManager, because both
 * holder creation and the margin code cast the item layout params to that manager's type.
 */
package com.lannevel.box.home.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppHistoryActivity;
import com.lannevel.box.home.app.entry.AppCenterEntry;

import app.lyrics.BaseLoader;
import app.lyrics.DensityUtils;

import java.util.List;
import java.util.Objects;

public class AppCenterAdapter extends BaseRecyclerViewAdapter<AppCenterAdapter.AppCenterHolder> {

    /**
     * Set whenever a "last_use_list" section is bound, and then holds the item adapter created for
     * that section's most recent bind.
     */
    private AppItemAdapter lastUseAdapter;

    public AppCenterAdapter(Context context, BaseLoader dataSource) {
        super(context, dataSource);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate;
        inflate = inflater.inflate(R.layout.app_center_adapter, parent, false);
        if (viewType == 0) {
            inflate = inflater.inflate(R.layout.app_center_last_adapter, parent, false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = ((StaggeredGridLayoutManager.LayoutParams) inflate.getLayoutParams());
            AppCenterHolder appCenterHolder = new AppCenterHolder(inflate);
            layoutParams.setFullSpan(true);
            return appCenterHolder;
        } else {
            return new AppCenterHolder(inflate);
        }
    }

    @Override
    public void bindHolder(final BaseViewHolder holder, final int position) {
        // Binding is skipped when there is no loader or no data list. Otherwise position indexes
        // directly into the loader's list.
        if (loader != null) {
            List<AppCenterEntry.DataBeanX.CategoryListBean> categoryListBeans = loader.getDataList();
            if (categoryListBeans != null) {
                AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = categoryListBeans.get(position);
                holder.bind(categoryListBean, position, this);
            }
        }
    }

    @Override
    public int getItemType(int position) {
        AppCenterEntry.DataBeanX.CategoryListBean categoryListBean = (AppCenterEntry.DataBeanX.CategoryListBean) loader.getItem(position);
        if ("last_use_list".equals(categoryListBean.getKey())) {
            return 0;
        } else {
            return 1;
        }
    }

    public class AppCenterHolder extends BaseViewHolder<AppCenterEntry.DataBeanX.CategoryListBean> {

        public RecyclerView recyclerView;
        public TextView titleView;
        public ImageView moreButton;

        public AppCenterHolder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(Color.parseColor("#F2F3F5"));
            recyclerView = itemView.findViewById(R.id.item_recycler);
            titleView = itemView.findViewById(R.id.tv_title);
            moreButton = itemView.findViewById(R.id.img_more);
        }

        @Override
        public void bind(final AppCenterEntry.DataBeanX.CategoryListBean mItem, int position, RecyclerView.Adapter adapter) {
            if (mItem != null) {
                RecyclerView.LayoutManager manager;
                if ("last_use_list".equals(mItem.getKey())) {
                    manager = new GridLayoutManager(AppCenterAdapter.this.context, 4);
                } else {
                    manager = new GridLayoutManager(AppCenterAdapter.this.context, 2);
                }
                ((GridLayoutManager) manager).setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setFocusableInTouchMode(false);
                recyclerView.setFocusable(false);
                AppItemAdapter itemAdapter = new AppItemAdapter(AppCenterAdapter.this.context, mItem.getData(), "last_use_list".equals(mItem.getKey()));
                if ("last_use_list".equals(mItem.getKey()))
                    lastUseAdapter = itemAdapter;
                recyclerView.setAdapter(itemAdapter);
                recyclerView.setNestedScrollingEnabled(false);
                titleView.setText(mItem.getName());
                // Only the last-use section opens the history screen from the whole row. Other
                // sections clear the row listener, so a recycled holder does not keep it.
                if (Objects.equals(mItem.getKey(), "last_use_list")) {
                    moreButton.setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppHistoryActivity.startHistoryActivity(AppCenterAdapter.this.context, "app");
                        }
                    });
                } else {
                    moreButton.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                }
                // The more button gets this listener in every section, but it is visible, and so
                // reachable, only in the last-use section.
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHistoryActivity.startHistoryActivity(AppCenterAdapter.this.context, "app");
                    }
                });
                // The last item gets a bottom margin when the list has more than three sections
                if (getItemCount() > 3 && position == getItemCount() - 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(AppCenterAdapter.this.context, 10.0F));
                    itemView.setLayoutParams(layoutParams);
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(AppCenterAdapter.this.context, 0.0F));
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
