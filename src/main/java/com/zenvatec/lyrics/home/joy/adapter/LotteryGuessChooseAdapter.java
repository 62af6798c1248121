/*
 * Shows a list of choice entries as tappable text cells whose background reflects whether each
 * entry is chosen, and passes taps on to a listener. The constructor fixes the color (red or blue)
 * and size (big or small) of chosen cells; unchosen cells are gray in the matching size.
 * setChooseAt and setChooseByText change entries in the list the adapter was given and then rebind
 * every row, so the caller's list and the adapter share state. setAllowUnchosenClick decides
 * whether taps on gray cells reach the listener.
 */
package com.zenvatec.lyrics.home.joy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessChooseEnter;

import java.util.List;

public class LotteryGuessChooseAdapter  extends RecyclerView.Adapter {


    private List<LotteryGuessChooseEnter> enters;

    private Context context;

    /**
     * When false, taps on unchosen entries are dropped, while taps on chosen entries still go
     * through.
     */
    private boolean allowUnchosenClick = true;

    private boolean useRed = false;

    private boolean useBig = false;

    private OnChooseClickListener listener;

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
        View holder = LayoutInflater.from(context).inflate(R.layout.lottery_guess_choose_item, parent, false);
        return new GuessChooseHolder(holder);
    }

    public void bindHolder(@NonNull GuessChooseHolder holder, final int position) {
        final LotteryGuessChooseEnter enter = enters.get(position);
        holder.chooseText.setText(enter.getChoose());
        // Size comes first, then chosen state, then color: with useBig true and useRed false a
        // chosen entry gets guess_blue_big, and an unchosen one gets guess_gray_big whatever
        // useRed is.
        if (useBig) {
            if (enter.isChoose()) {
                if (useRed) {
                    holder.chooseText.setBackgroundResource(R.drawable.guess_red_big);
                } else {
                    holder.chooseText.setBackgroundResource(R.drawable.guess_blue_big);
                }
            } else {
                holder.chooseText.setBackgroundResource(R.drawable.guess_gray_big);
            }
        } else {
            if (enter.isChoose()) {
                if (useRed) {
                    holder.chooseText.setBackgroundResource(R.drawable.guess_red_small);
                } else {
                    holder.chooseText.setBackgroundResource(R.drawable.guess_blue_small);
                }
            } else {
                holder.chooseText.setBackgroundResource(R.drawable.guess_gray_small);
            }
        }

        // The listener field is read at click time, so a listener set after binding still gets
        // taps; position and entry are the values captured when this row was bound.
        holder.chooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowUnchosenClick || enter.isChoose()) {
                    if (listener != null) {
                        listener.onChooseClick(position, enter);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return enters.size();
    }

    public LotteryGuessChooseAdapter(Context context, List<LotteryGuessChooseEnter> enters, boolean useRed,
                                     boolean useBig){
        this.context = context;
        this.enters = enters;
        this.useRed = useRed;
        this.useBig = useBig;
    }

    public void setAllowUnchosenClick(boolean allowUnchosenClick) {
        this.allowUnchosenClick = allowUnchosenClick;
    }

    /**
     * Changes the entry in place and rebinds all rows, not just the one at index; an index outside
     * the list throws from List.get.
     */
    public void setChooseAt(int index, boolean choose) {
        LotteryGuessChooseEnter enter = enters.get(index);
        enter.setChoose(choose);
        notifyDataSetChanged();
    }

    /**
     * Every entry whose text equals chooseText is updated, so duplicates all change, and rows are
     * rebound once per match; with no match nothing is rebound. chooseText must not be null
     * because equals is called on it.
     */
    public void setChooseByText(String chooseText, boolean choose) {
        for (LotteryGuessChooseEnter enter : enters) {
            if (chooseText.equals(enter.getChoose())) {
                enter.setChoose(choose);
                notifyDataSetChanged();
            }
        }
    }

    public class GuessChooseHolder extends RecyclerView.ViewHolder {

        TextView chooseText;

        public GuessChooseHolder(@NonNull View holder) {
            super(holder);

            chooseText = holder.findViewById(R.id.img_choose);

        }
    }

    public void setListener(OnChooseClickListener listener) {
        this.listener = listener;
    }

    public interface OnChooseClickListener {
        public void onChooseClick(int position, LotteryGuessChooseEnter enter);
    }
}
