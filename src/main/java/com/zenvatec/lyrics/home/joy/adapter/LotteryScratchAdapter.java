/*
 * Binds a list of scratch-card elements to a RecyclerView. Each row inflates lottery_scratch_item,
 * and its holder looks up the icon and name views once, so binding only sets the name text and
 * starts loading the icon. The adapter keeps the caller's list by reference, so changes to that
 * list show only after the adapter is notified.
 */
package com.zenvatec.lyrics.home.joy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.entry.LotteryScatchEntry;

import app.lyrics.ImageLoader;

import java.util.List;

/**
 * The elements printed on a scratch card, under its scratch layers: each one's icon and name.
 */
public class LotteryScratchAdapter extends RecyclerView.Adapter<LotteryScratchAdapter.ElementHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<LotteryScatchEntry.DataBean.MasterElementBean> elements;

    public LotteryScratchAdapter(Context context, List<LotteryScatchEntry.DataBean.MasterElementBean> elements) {
        this.context = context;
        this.elements = elements;
    }

    @NonNull
    @Override
    public ElementHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is still
        // passed so the layout's params are applied.
        return new ElementHolder(LayoutInflater.from(context).inflate(R.layout.lottery_scratch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ElementHolder holder, int position) {
        LotteryScatchEntry.DataBean.MasterElementBean element = elements.get(position);
        holder.nameText.setText(element.getName());
        // The element's icon string goes to ImageLoader, with lottery_element_icon as the drawable
        // resource argument.
        ImageLoader.loadImage(holder.iconImage, element.getIcon(), R.drawable.lottery_element_icon);
    }

    @Override
    public int getItemCount() {
        return elements == null ? 0 : elements.size();
    }

    /**
     * Static, so it holds no reference to the adapter; findViewById runs once per holder, not on
     * every bind.
     */
    static class ElementHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        TextView nameText;

        ElementHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_icon);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }
}
