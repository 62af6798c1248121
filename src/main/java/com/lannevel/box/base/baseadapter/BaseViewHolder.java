/*
 * Base of the rows that BaseRecyclerViewAdapter creates; each subclass's bind fills a row with one
 * item, and viewType stays 0 unless the two-argument constructor sets it.
 */
package com.lannevel.box.base.baseadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseRecyclerViewAdapter; bind shows one item.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected int viewType;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }

    public abstract void bind(T item, int position, RecyclerView.Adapter adapter);
}
