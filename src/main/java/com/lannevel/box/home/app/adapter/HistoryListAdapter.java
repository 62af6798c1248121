/*
 * Shows history entries and keeps a list of selected entries for editing. setEntries replaces the
 * data, setSelectionMode shows or hides each row's check mark, and a row click in selection mode
 * adds or removes that row's entry. Every selection change is reported to the SelectionListener,
 * which must be set before clearSelection, selectAll or any selection click, because it is called
 * without a null check. Outside selection mode, a click only rewrites category, and only when it
 * contains "all".
 */
package com.lannevel.box.home.app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.app.entry.HistoryEntry;

import app.lyrics.ImageLoader;

import java.util.ArrayList;

public class HistoryListAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Held by reference as passed to setEntries. selectAll clones it, so later selection changes
     * never alter the data.
     */
    private ArrayList<HistoryEntry> entries = new ArrayList<>();
    /**
     * Membership is tested with contains and remove, so it relies on HistoryEntry's equals.
     * clearSelection and selectAll swap in a new list instead of editing this one.
     */
    private ArrayList<HistoryEntry> selectedEntries = new ArrayList<>();
    private boolean selectionMode = false;
    private SelectionListener selectionListener;
    /**
     * Set by the activity with a "_history" suffix; an item click may replace "all" inside it.
     */
    public String category;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<HistoryEntry> selectedEntries);
    }

    public HistoryListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setEntries(ArrayList<HistoryEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void clearSelection() {
        // A new empty list is created rather than clearing the old one, so anyone holding the
        // previous list keeps its old contents until the callback hands over the new list.
        selectedEntries = new ArrayList<>();
        selectionListener.onSelectionChanged(selectedEntries);
        notifyDataSetChanged();
    }

    public void selectAll() {
        // A shallow copy: a separate list holding the same entry objects, so later toggles leave
        // entries untouched.
        selectedEntries = (ArrayList<HistoryEntry>) entries.clone();
        selectionListener.onSelectionChanged(selectedEntries);
        notifyDataSetChanged();
    }

    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.history_list_item, parent, false));
    }

    public void bindItem(HistoryViewHolder holder, int position) {
        final HistoryEntry entry = entries.get(position);
        if (null == entry) {
            return;
        }
        if (!TextUtils.isEmpty(entry.getIcon())) {
            ImageLoader.load(holder.iconView, entry.getIcon(), 20, R.drawable.logo);
        } else {
            Glide.with(holder.iconView).clear(holder.iconView);
            holder.iconView.setImageResource(R.drawable.box_icon_shape);
        }
        holder.nameView.setText(entry.getName());
        // The selected state of the check mark follows whether the entry is in selectedEntries.
        if (selectedEntries.contains(entry)) {
            holder.editView.setSelected(true);
            holder.contentView.setBackgroundResource(R.drawable.logo);
        } else {
            holder.editView.setSelected(false);
            holder.contentView.setBackgroundResource(R.drawable.logo);
        }
        if (selectionMode) {
            holder.editView.setVisibility(View.VISIBLE);
        }else {
            holder.editView.setVisibility(View.GONE);
        }
        // The listener captures entry and position at bind time and is replaced each time the row
        // is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    // A toggle edits the current selection list in place, reports that same list
                    // object, and then redraws only this row.
                    if (selectedEntries.contains(entry)) {
                        selectedEntries.remove(entry);
                    } else {
                        selectedEntries.add(entry);
                    }
                    selectionListener.onSelectionChanged(selectedEntries);
                    notifyItemChanged(position);
                }else {
                    // For example, category "all_history" with an entry category of "game" becomes
                    // "game_history". After that, later clicks leave it unchanged, unless the
                    // entry's own category contains "all".
                    if (category.contains("all")) {
                        category = category.replace("all", entry.getCategory());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iconView;
        TextView nameView;
        ImageView editView;
        RelativeLayout contentView;

        public HistoryViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.img_icon);
            nameView =  view.findViewById(R.id.name);
            editView =  view.findViewById(R.id.edit);
            contentView = view.findViewById(R.id.main_content);
        }
    }
}
