/*
 * Shows a two-column rules table from a list of rule beans, where each bean's type decides what
 * its row shows. A "title" row is the header; other rows show the number count on the left and the
 * top reward on the right.
 */
package com.zenvatec.lyrics.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessRulesEntry;

import java.util.ArrayList;
import java.util.List;

public class LotteryGuessRulesAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor replaces this empty list, so it only applies until then.
     */
    private List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = new ArrayList<>();

    public LotteryGuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((LotteryRuleHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public LotteryRuleHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new LotteryRuleHolder(LayoutInflater.from(context).inflate(R.layout.lottery_guess_rules_item, parent, false));
    }

    public void bindHolder(@NonNull LotteryRuleHolder holder, int position) {
        LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean rulesBean = rules.get(position);
        // Header row: fixed Chinese labels for how many numbers were guessed and the reward
        // gained, in white. It returns before any bean values are read.
        if ("title".equals(rulesBean.getType())) {
            holder.leftText.setText("猜中数字个数");
            holder.rightText.setText("获得奖励");
            holder.rightText.setTextColor(Color.WHITE);
            return;
        }
        // "flash" rows give the amount with the coin unit 金币, and all other non-title types give
        // it with the currency unit 元, both in the same yellow; for example a flash bean with nums
        // 3 and amount 500 shows "3" and "最高500金币".
        if ("flash".equals(rulesBean.getType())) {
            holder.leftText.setText("" + rulesBean.getNums());
            holder.rightText.setText("最高" + rulesBean.getAmount() + "金币");
            holder.rightText.setTextColor(Color.rgb(255, 235, 69));
        } else {
            holder.leftText.setText("" + rulesBean.getNums());
            holder.rightText.setText("最高" + rulesBean.getAmount() + "元");
            holder.rightText.setTextColor(Color.rgb(255, 235, 69));
        }

    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    public class LotteryRuleHolder extends RecyclerView.ViewHolder {

        private TextView leftText;

        private TextView rightText;

        public LotteryRuleHolder(@NonNull View holder) {
            super(holder);

            leftText = holder.findViewById(R.id.tv_left);
            rightText = holder.findViewById(R.id.tv_right);
        }
    }
}
