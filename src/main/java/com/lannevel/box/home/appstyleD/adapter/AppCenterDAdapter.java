/*
 * Binds style D categories into a vertical list, one row per category, each with a nested
 * horizontal list of its apps. Rows reuse style B's layout and item adapter, which works because
 * the style D category type extends the style B one. Row data is read from the shared loader at
 * bind time, and each row's "more" link opens AppCenterDetailActivity for that category.
 */
package com.lannevel.box.home.appstyleD.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.appstyleB.adapter.AppCenterBItemAdapter;
import com.lannevel.box.home.appstyleD.entry.AppCenterDEntry.DataBeanX.CategoryListBean;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;

import app.lyrics.BaseLoader;

import java.util.List;

/**
 * Style D rows: each category's title, a "more" link to its detail page, and its apps in one row
 * that scrolls sideways.
 */
public class AppCenterDAdapter extends BaseRecyclerViewAdapter<BaseViewHolder<CategoryListBean>> {

    public AppCenterDAdapter(Context context, BaseLoader loader) {
        super(context, loader);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AppCenterDViewHolder(LayoutInflater.from(context).inflate(R.layout.app_center_b_adapter, parent, false));
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        // With no loader or no list yet the row is left unbound, so bind is reached only once the
        // loader exists, which its divider check relies on.
        List list = loader == null ? null : loader.getDataList();
        if (list != null) {
            holder.bind(list.get(position), position, this);
        }
    }

    public class AppCenterDViewHolder extends BaseViewHolder<CategoryListBean> {
        public TextView titleView;
        public LinearLayout moreLayout;
        public RecyclerView itemList;
        public View dividerView;

        public AppCenterDViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            moreLayout = itemView.findViewById(R.id.lay_more);
            itemList = itemView.findViewById(R.id.recyclerView);
            dividerView = itemView.findViewById(R.id.view_line);
        }

        @Override
        public void bind(final CategoryListBean data, int position, RecyclerView.Adapter adapter) {
            if (data == null) {
                return;
            }
            // A new layout manager and item adapter are set on every bind, so a recycled row never
            // keeps the apps of the category it held before.
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            itemList.setLayoutManager(layoutManager);
            itemList.setNestedScrollingEnabled(false);
            itemList.setAdapter(new AppCenterBItemAdapter(data.getData(), context, data.getName()));
            titleView.setText(data.getName());
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These rows always send type "app" to the detail page.
                    AppCenterDetailActivity.startActivity(context, data.getName(), "app");
                }
            });
            // The last row has no divider: with 4 categories, position 3 equals getCount() - 1 and
            // hides it, while positions 0 to 2 show it.
            dividerView.setVisibility(position == loader.getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
