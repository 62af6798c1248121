/*
 * Binds each category from the loader's list to a row with a title, a "more" link and a six-column
 * grid of its items served by AppCenterBItemAdapter. Rows are found by adapter position in the
 * loader's data list. The row holder makes its views public so the owning fragment can reach the
 * inner grid. The last row, judged by the loader's count, hides its divider.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry.DataBeanX.CategoryListBean;

import app.lyrics.BaseLoader;

import java.util.List;

public class AppCenterBAdapter extends BaseRecyclerViewAdapter<BaseViewHolder<CategoryListBean>> {

    public AppCenterBAdapter(Context context, BaseLoader ds) {
        super(context,ds);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        AppCenterBViewHolder holder = new AppCenterBViewHolder(LayoutInflater.from(context).inflate(R.layout.app_center_b_adapter, parent, false));
        return holder;
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int pos) {
        if (loader != null) {
            // Read on each bind, so it reflects the loader's current data; pos must be below the
            // list size or get throws IndexOutOfBoundsException.
            List list =  loader.getDataList();
            if (list != null) {
                holder.bind(list.get(pos), pos, this);
            }
        }
    }

    @Override
    public int getItemType(int position) {
        // Using the position as view type gives every row its own type, so RecyclerView never
        // reuses one row's holder for another position.
        return position;
    }

    public class AppCenterBViewHolder extends BaseViewHolder<CategoryListBean> {
        public TextView titleView;
        public LinearLayout moreLayout;
        public RecyclerView itemList;
        public View         dividerView;
        public AppCenterBViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            moreLayout = itemView.findViewById(R.id.lay_more);
            itemList = itemView.findViewById(R.id.recyclerView);
            dividerView = itemView.findViewById(R.id.view_line);
        }


        @Override
        public void bind(CategoryListBean data, int pos, RecyclerView.Adapter adapter) {
            if (data != null) {
                // A new grid layout manager and item adapter are made on every bind, replacing
                // what the inner list showed before.
                GridLayoutManager linearLayoutManager = new GridLayoutManager(AppCenterBAdapter.this.context, 6);
                itemList.setLayoutManager(linearLayoutManager);
                // The inner grid does not scroll by itself, so vertical scrolling goes to the
                // outer list; it also cannot take focus.
                itemList.setNestedScrollingEnabled(false);
                itemList.setFocusable(false);
                itemList.setFocusableInTouchMode(false);
                List<CategoryListBean.DataBean> data1 = data.getData();
                AppCenterBItemAdapter myAdapter = new AppCenterBItemAdapter(data1, AppCenterBAdapter.this.context, data.getName());
                itemList.setAdapter(myAdapter);
                titleView.setText(data.getName());
                moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with this row's category name and the fixed type
                        // string "app".
                        AppCenterDetailActivity.startActivity(AppCenterBAdapter.this.context,data.getName(),"app");
                    }
                });
                // With a count of 4, pos 3 hides the divider and pos 0 to 2 show it; the else
                // branch resets a holder that an earlier bind may have hidden.
                if (pos == AppCenterBAdapter.this.loader.getCount() - 1) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }


    }

}
