/*
 * Shows one category's items as grid cells, each with an icon and a name. The standard
 * RecyclerView callbacks pass on to createItemHolder and bindItemHolder. Every bind reads the list
 * given to the constructor by position.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry.DataBeanX.CategoryListBean;

import app.lyrics.ImageLoader;

import java.util.List;

public class AppCenterBItemAdapter extends RecyclerView.Adapter {

    private Context                                        context;
    private List<CategoryListBean.DataBean> items;
    private final String categoryName;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this class's ViewHolder.
        bindItemHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AppCenterBItemAdapter(List<CategoryListBean.DataBean> data, Context context, String name) {
        // Stores the reference it is given, so later changes to that list show up on the next
        // bind.
        this.items = data;
        this.context = context;
        this.categoryName = name;

    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_cneter_b_item, parent, false));
        return holder;
    }

    public void bindItemHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry leaves the cell's views as they were.
        final CategoryListBean.DataBean only = items.get(position);
        if (only != null) {
            // The image is requested only for a non-empty icon URL, with R.drawable.logo passed to
            // ImageLoader.
            if (!TextUtils.isEmpty(only.getIcon())) {
                ImageLoader.loadImage(holder.iconView, only.getIcon(), 20, R.drawable.logo);
            }
            holder.titleView.setText(only.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so null data passed to the constructor does not crash here.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView  titleView;
        private ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.img_icon);
        }
    }

}
