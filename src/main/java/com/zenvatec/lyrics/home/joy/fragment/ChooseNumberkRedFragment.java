/*
 * Builds a seven-column grid of red balls 1 to RED_COUNT and toggles a ball on each tap. After
 * every toggle, showCount updates the count line and the tap limit. Next hands the host exactly
 * RED_PICKS picked entries, and back asks the host to return. The host activity must implement
 * Callback. refreshRedNumbers works only after onCreateView, which creates the adapter and the
 * count text.
 */
package com.zenvatec.lyrics.home.joy.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.adapter.LotteryGuessChooseAdapter;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessChooseEnter;

import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lucky guess, step one: pick RED_PICKS of the red balls 1 to RED_COUNT. Once the picks are full,
 * only a picked ball can be tapped (to drop it).
 */
public class ChooseNumberkRedFragment extends BaseFragment {

    /**
     * 35 balls in seven columns make five full rows.
     */
    public static final int RED_COUNT = 35;
    public static final int RED_PICKS = 5;

    /**
     * The host's side: next with the picked red balls, or back to the draw page.
     */
    public interface Callback {
        void onNext(boolean isNext, List<LotteryGuessChooseEnter> redNumberList);

        void onBack(boolean back);
    }

    private Callback callback;
    /**
     * Entries "1" to "35" in order, so a ball's grid position is its number minus one.
     */
    private final List<LotteryGuessChooseEnter> redNumbers = new ArrayList<>();
    private LotteryGuessChooseAdapter adapter;
    private TextView countText;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_choose_red_fragment, container, false);
        countText = view.findViewById(R.id.tv_count);
        for (int i = 1; i <= RED_COUNT; i++) {
            redNumbers.add(new LotteryGuessChooseEnter(String.valueOf(i), false));
        }
        RecyclerView recyclerView = view.findViewById(R.id.rlv_red);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
        adapter = new LotteryGuessChooseAdapter(getContext(), redNumbers, true, true);
        adapter.setListener(new LotteryGuessChooseAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClick(int position, LotteryGuessChooseEnter enter) {
                adapter.setChooseAt(position, !enter.isChoose());
                showCount();
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<LotteryGuessChooseEnter> picked = getPicked();
                // Any count other than RED_PICKS cancels with a toast naming the required count.
                if (picked.size() != RED_PICKS) {
                    ToastUtils.show(BaseApplication.getHostContext(), "请选择" + RED_PICKS + "个红球", Toast.LENGTH_SHORT);
                    return;
                }
                // The list holds the same entry objects as redNumbers, in ascending number order.
                callback.onNext(true, picked);
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBack(true);
            }
        });
        // Sets the count line and tap limit for the starting state, 0 of 5.
        showCount();
        return view;
    }

    /**
     * A new round: every ball unpicked.
     */
    public void refreshRedNumbers() {
        for (LotteryGuessChooseEnter enter : redNumbers) {
            enter.setChoose(false);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    /**
     * Scans all 35 entries on each call and returns the picked ones in grid order; the list is
     * empty when none is picked.
     */
    private List<LotteryGuessChooseEnter> getPicked() {
        List<LotteryGuessChooseEnter> picked = new ArrayList<>();
        for (LotteryGuessChooseEnter enter : redNumbers) {
            if (enter.isChoose()) {
                picked.add(enter);
            }
        }
        return picked;
    }

    private void showCount() {
        int count = getPicked().size();
        // Unpicked balls are tappable only below RED_PICKS: at 4 picked they are, at 5 they are
        // not.
        adapter.setAllowUnchosenClick(count < RED_PICKS);
        // Shows the count, for example 3 of 5 as "已选3/5个红球".
        countText.setText("已选" + count + "/" + RED_PICKS + "个红球");
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
