/*
 * Lists reward tiers from an InviteExtractListBean list, inflating red_item2 for each one. Each
 * row shows the tier's energy with the 能量 suffix and its money with the 元 suffix. Binding matches
 * VirusRedAdapter apart from the layout, and the list is set only in the constructor.
 */
package com.zenvatec.lyrics.home.virus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;

import java.util.List;

public class VirusRed2Adapter extends RecyclerView.Adapter {


    private Context context;
    private List<VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean> rewards;

    public VirusRed2Adapter(Context context, List<VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.red_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * A null tier leaves the holder's text as it was; energy 100 and money 1 show as "100能量" and
     * "1元".
     */
    public void bindItem(@NonNull ViewHolder holder, int position) {
        VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean reward = rewards.get(position);
        if (reward != null) {
            holder.powerText.setText(reward.getEnergy() + "能量");
            holder.moneyText.setText(reward.getMoney() + "元");
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItem only runs against a non-null list.
        return rewards == null ? 0 : rewards.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyText;
        private TextView powerText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            this.powerText = (TextView) itemView.findViewById(R.id.tv_power);
        }
    }
}
