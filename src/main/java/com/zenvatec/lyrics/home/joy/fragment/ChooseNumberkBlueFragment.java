/*
 * Shows the red balls passed in the "redList" argument above a grid of blue balls 1 to BLUE_COUNT,
 * keeps at most one blue ball picked, and posts the red and blue numbers. The host activity must
 * implement Callback, since onAttach casts it. refreshBlueNumbers reads the current arguments on
 * each call and needs both adapters, so it works only after onCreateView. A server code of 1 sends
 * the "update_home" broadcast and then calls onSubmit(true).
 */
package com.zenvatec.lyrics.home.joy.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.adapter.LotteryGuessChooseAdapter;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessChooseEnter;

import app.lyrics.Logger;
import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lucky guess, step two: the red balls picked before ("redList"), and one of the blue balls 1 to
 * BLUE_COUNT. Submitting sends the guess; once the server takes it the lottery home reloads and
 * the host shows the draw page.
 */
public class ChooseNumberkBlueFragment extends BaseFragment {

    /**
     * Twelve blue balls fill two rows of the six-column blue grid.
     */
    public static final int BLUE_COUNT = 12;

    /**
     * The host's side: the guess was submitted, or back to the red picker.
     */
    public interface Callback {
        void onSubmit(boolean isSubmit);

        void onChooseNum(boolean isBack);
    }

    /**
     * Set in onAttach from the host context; a host that does not implement Callback makes
     * onAttach throw ClassCastException.
     */
    private Callback callback;
    /**
     * Filled only by refreshBlueNumbers from the arguments; no click listener is set on redAdapter
     * here.
     */
    private final List<LotteryGuessChooseEnter> redNumbers = new ArrayList<>();
    /**
     * Entries "1" to "12", built in onCreateView; the click handler keeps at most one of them
     * picked.
     */
    private final List<LotteryGuessChooseEnter> blueNumbers = new ArrayList<>();
    private LotteryGuessChooseAdapter redAdapter;
    private LotteryGuessChooseAdapter blueAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_choose_blue_fragment, container, false);
        RecyclerView redView = view.findViewById(R.id.rlv_red);
        redView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        redAdapter = new LotteryGuessChooseAdapter(getContext(), redNumbers, true, false);
        redView.setAdapter(redAdapter);

        for (int i = 1; i <= BLUE_COUNT; i++) {
            blueNumbers.add(new LotteryGuessChooseEnter(String.valueOf(i), false));
        }
        RecyclerView blueView = view.findViewById(R.id.rlv_blue);
        blueView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        blueAdapter = new LotteryGuessChooseAdapter(getContext(), blueNumbers, false, true);
        blueAdapter.setListener(new LotteryGuessChooseAdapter.OnChooseClickListener() {
            @Override
            public void onChooseClick(int position, LotteryGuessChooseEnter enter) {
                // Toggles the tapped ball, then allows taps on unpicked balls only while nothing
                // is picked. For example, with blue 5 picked, tapping 9 is blocked until 5 is
                // tapped again to drop it.
                blueAdapter.setChooseAt(position, !enter.isChoose());
                blueAdapter.setAllowUnchosenClick(getBlue() == null);
            }
        });
        blueView.setAdapter(blueAdapter);

        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChooseNum(true);
            }
        });
        // Loads the red list and clears the blue pick; this needs redAdapter and blueAdapter, so
        // it runs after both are created.
        refreshBlueNumbers();
        return view;
    }

    /**
     * Shows the red balls of the arguments and clears the blue pick.
     */
    @SuppressWarnings("unchecked")
    public void refreshBlueNumbers() {
        // Cleared first so a repeated call replaces the red balls rather than appending to them.
        redNumbers.clear();
        Bundle arguments = getArguments();
        // Missing arguments or a missing "redList" leave the red grid empty.
        if (arguments != null && arguments.getSerializable("redList") != null) {
            redNumbers.addAll((List<LotteryGuessChooseEnter>) arguments.getSerializable("redList"));
        }
        redAdapter.notifyDataSetChanged();
        for (LotteryGuessChooseEnter enter : blueNumbers) {
            enter.setChoose(false);
        }
        // With every blue ball unpicked, unpicked balls must be tappable again.
        blueAdapter.setAllowUnchosenClick(true);
        blueAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the first picked blue ball, or null; the click handler keeps at most one picked.
     */
    private LotteryGuessChooseEnter getBlue() {
        for (LotteryGuessChooseEnter enter : blueNumbers) {
            if (enter.isChoose()) {
                return enter;
            }
        }
        return null;
    }

    private void submit() {
        LotteryGuessChooseEnter blue = getBlue();
        // Without a blue ball nothing is sent; a short toast asks for one.
        if (blue == null) {
            ToastUtils.show(BaseApplication.getHostContext(), "请选择1个蓝球", Toast.LENGTH_SHORT);
            return;
        }
        // Joins the red numbers with commas in list order: 3, 7, 12, 20, 35 gives "3,7,12,20,35".
        // An empty red list sends an empty string.
        StringBuilder reds = new StringBuilder();
        for (LotteryGuessChooseEnter enter : redNumbers) {
            if (reds.length() > 0) {
                reds.append(',');
            }
            reds.append(enter.getChoose());
        }
        Map<String, String> map = new HashMap<>();
        map.put("red_numbers", reds.toString());
        map.put("blue_number", blue.getChoose());
        RetrofitHttpManager.post("http://api.example/ent/lottery/lucky_guess_submit")
                .params(map).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("ChooseNumberkBlueFragment", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Any code other than 1, including a missing code, counts as refused: the
                    // server's message is shown and the page stays as it is.
                    if (obj.optInt("code", 0) != 1) {
                        ToastUtils.show(BaseApplication.getHostContext(), obj.optString("message"), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The lottery home reloads and restarts its lucky-guess countdown.
                    Intent intent = new Intent("update_home");
                    // The "page" extra names the sender; the draw page's receiver ignores extras
                    // and reloads on any "update_home".
                    intent.putExtra("page", "guess");
                    LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).sendBroadcast(intent);
                    callback.onSubmit(true);
                } catch (Exception e) {
                    Logger.log("ChooseNumberkBlueFragment", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network or HTTP failures show a long toast and leave the picks in place for
                // another try.
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
