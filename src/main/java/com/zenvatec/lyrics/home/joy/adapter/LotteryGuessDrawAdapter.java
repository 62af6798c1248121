/*
 * Shows exactly six number balls from a list of integers, with the last ball blue and the first
 * five red, and a "?" in every ball when the list is empty. An optional list of lucky numbers
 * switches any ball whose value matches one of them to the lucky background. setNumbers copies
 * into the list held since construction instead of replacing it, so whoever passed that list sees
 * the change, and clearNumbers empties it to go back to the "?" state.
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

import java.util.List;
import java.util.Objects;

public class LotteryGuessDrawAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Must be a mutable list, since setNumbers and clearNumbers change it in place.
     */
    private List<Integer> numbers;

    private List<Integer> luckyNumbers;

    public LotteryGuessDrawAdapter(Context context, List<Integer> numbers){
        this.context = context;
        this.numbers = numbers;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((GuessChooseHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GuessChooseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item2, parent, false);
        return new GuessChooseHolder(holder);
    }

    public void bindHolder(@NonNull GuessChooseHolder holder, int position) {
        // The item count is fixed at six, so a non-empty list is read at positions 0 to 5.
        if (numbers.size() > 0) {
            Integer item = numbers.get(position);
            String text = item.toString();
            // Every "99" is removed from the number's text; for example 99 shows as empty text and
            // 1990 shows as "10".
            if (text.contains("99")) {
                text = text.replace("99", "");
            }
            holder.numberText.setText(text);
            if (luckyNumbers != null && luckyNumbers.size() > 0) {
                // Position 5 is the sixth and last ball, drawn blue; the lucky loop below runs
                // afterwards, so a match overrides either color.
                if (position == 5) {
                    holder.backImage.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.backImage.setBackgroundResource(R.drawable.guess_red_big);
                }
                // Objects.equals compares the Integer values rather than references, so boxed
                // numbers outside the small-integer cache still match.
                for(Integer integer : luckyNumbers) {
                    if (Objects.equals(item, integer)) {
                        holder.backImage.setBackgroundResource(R.drawable.guess_lucky);
                    }
                }
            } else {
                if (position == 5) {
                    holder.backImage.setBackgroundResource(R.drawable.guess_blue_big);
                } else {
                    holder.backImage.setBackgroundResource(R.drawable.guess_red_big);
                }
            }
        } else {
            if (position == 5) {
                holder.backImage.setBackgroundResource(R.drawable.guess_blue_big);
            } else {
                holder.backImage.setBackgroundResource(R.drawable.guess_red_big);
            }
            holder.numberText.setText("?");
        }
    }

    @Override
    public int getItemCount() {
        return 6;
    }

    /**
     * When the held list is null nothing is stored, but the rows are still rebound.
     */
    public void setNumbers(List<Integer> numbers) {
        if (this.numbers != null) {
            this.numbers.clear();
            this.numbers.addAll(numbers);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference; a null or empty list turns lucky highlighting off on the
     * next bind.
     */
    public void setLuckyNumbers(List<Integer> numbers) {
        this.luckyNumbers = numbers;
        notifyDataSetChanged();
    }

    public void clearNumbers() {
        if (this.numbers != null) {
            this.numbers.clear();
            notifyDataSetChanged();
        }
    }

    public class GuessChooseHolder extends RecyclerView.ViewHolder {

        TextView numberText;

        ImageView backImage;

        public GuessChooseHolder(@NonNull View holder) {
            super(holder);
            numberText = holder.findViewById(R.id.img_choose);
            backImage = holder.findViewById(R.id.img_back);
        }
    }
}
