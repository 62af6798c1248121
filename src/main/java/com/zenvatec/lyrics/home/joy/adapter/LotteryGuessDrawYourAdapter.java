/*
 * Lists several rows of drawn numbers, each row being its own six-column grid backed by a new
 * LotteryGuessDrawAdapter. When draw numbers are set, every row hands them to its inner adapter as
 * lucky numbers so that matching balls are highlighted. Setting either the draw numbers or the
 * list of rows rebinds all rows, which rebuilds each inner grid.
 */
package com.zenvatec.lyrics.home.joy.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.views.GridSpacingItemDecoration;

import java.util.List;

public class LotteryGuessDrawYourAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<List<Integer>> drawLists;

    private List<Integer> drawNumbers;

    public LotteryGuessDrawYourAdapter(Context context, List<List<Integer>> drawLists){
        Log.d("lottery_dev", "LotteryGuessDrawYourAdapter: ");
        this.context = context;
        this.drawLists = drawLists;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((GuessDrawYourHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GuessDrawYourHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(context).inflate(R.layout.lottery_guess_draw_your_item, parent, false);
        return new GuessDrawYourHolder(holder);
    }

    public void bindHolder(@NonNull GuessDrawYourHolder holder, int position) {
        List<Integer> list = drawLists.get(position);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        holder.recyclerView.setLayoutManager(layoutManager);
        // A recycled holder may already have a spacing decoration, and adding another would stack
        // the spacing, so one is added only while the count is zero.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(6, context.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        }

        // A new inner adapter is made on every bind, so lucky numbers must be applied again here
        // and are not kept from an earlier bind. Its context comes from
        // RetrofitHttpManager.getContext(), not from this adapter's context.
        LotteryGuessDrawAdapter adapter = new LotteryGuessDrawAdapter(RetrofitHttpManager.getContext(), list);
        holder.recyclerView.setAdapter(adapter);
        // Null or empty draw numbers leave the inner adapter without lucky numbers, so every ball
        // shows plain red or blue.
        if (drawNumbers != null && drawNumbers.size() > 0) {
            adapter.setLuckyNumbers(drawNumbers);
        }
    }

    @Override
    public int getItemCount() {
        return drawLists.size();
    }

    public void setDrawNumbers(List<Integer> numbers) {
        this.drawNumbers = numbers;

        notifyDataSetChanged();
    }

    /**
     * Takes the new list by reference, unlike LotteryGuessDrawAdapter.setNumbers, which copies
     * into the list it already holds.
     */
    public void setDrawLists(List<List<Integer>> lists) {
        drawLists = lists;

        notifyDataSetChanged();
    }

    public class GuessDrawYourHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerView;

        public GuessDrawYourHolder(@NonNull View holder) {
            super(holder);
            recyclerView = holder.findViewById(R.id.rlv_your);
        }
    }
}
