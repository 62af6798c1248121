package com.lannevel.box.base.baseadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.lyrics.BaseLoader;

/**
 * Adapter over a BaseLoader's data: one row per item the loader holds. Subclasses make the rows
 * (createHolder), fill them (bindHolder) and may give several row types (getItemType).
 */
public abstract class BaseRecyclerViewAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected BaseLoader loader;

    public BaseRecyclerViewAdapter(Context context, BaseLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    public abstract BaseViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(BaseViewHolder holder, int position);

    public int getItemType(int position) {
        return 0;
    }

    /**
     * Layout of the rows of one type; 0 when the subclass inflates its rows itself.
     */
    public int getLayoutId(int viewType) {
        return 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return loader == null ? 0 : loader.getCount();
    }
}
