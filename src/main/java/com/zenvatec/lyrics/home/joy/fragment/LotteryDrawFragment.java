/*
 * Requests lucky_guess_page and fills the status and countdown, the drawn-number grid, the list of
 * the user's picks and the prize table; dataLoaded is set only after all of these are updated. The
 * view registers the "update_home" receiver when it is created and unregisters it when it is
 * destroyed, so broadcasts reach only a page with live views. The host activity must implement
 * Callback for the choose button.
 */
package com.zenvatec.lyrics.home.joy.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.adapter.LotteryGuessDrawAdapter;
import com.zenvatec.lyrics.home.joy.adapter.LotteryGuessDrawYourAdapter;
import com.zenvatec.lyrics.home.joy.adapter.LotteryGuessRulesAdapter;
import com.zenvatec.lyrics.home.joy.entry.LotteryGuessRulesEntry;

import app.lyrics.Logger;
import app.lyrics.TimeFormatUtils;
import app.lyrics.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lucky guess, the draw page (lucky_guess_page): the time left to the draw or the numbers drawn,
 * the user's picks with the matching numbers marked, and the prize table. It loads again after
 * an "update_home" broadcast (a new guess), at once when shown, else when next shown.
 */
public class LotteryDrawFragment extends BaseFragment {

    /**
     * The host's side: pick numbers for a new guess.
     */
    public interface Callback {
        void onChooseNum(boolean isBack);
    }

    /**
     * True once the page shows the current state of the guess.
     */
    public boolean dataLoaded = false;

    private Callback callback;
    private TextView statusText;
    private TextView timeText;
    private TextView noPickText;
    /**
     * Handed to drawAdapter at creation; later updates go through setNumbers and clearNumbers
     * rather than through this list.
     */
    private final List<Integer> drawNumbers = new ArrayList<>();
    private LotteryGuessDrawAdapter drawAdapter;
    private LotteryGuessDrawYourAdapter yourAdapter;
    /**
     * Shared with rulesAdapter: refreshDraw refills this list in place and then notifies the
     * adapter.
     */
    private final List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules = new ArrayList<>();
    private LotteryGuessRulesAdapter rulesAdapter;

    /**
     * dataLoaded is cleared even when the page is visible, so the flag stays false until the new
     * response has been applied.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dataLoaded = false;
            if (!isHidden()) {
                refreshDraw();
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_draw_fragment, container, false);
        statusText = view.findViewById(R.id.tv_status);
        timeText = view.findViewById(R.id.tv_time);
        noPickText = view.findViewById(R.id.tv_no_pick);

        RecyclerView drawView = view.findViewById(R.id.rlv_draw);
        drawView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        drawAdapter = new LotteryGuessDrawAdapter(getContext(), drawNumbers);
        drawView.setAdapter(drawAdapter);

        RecyclerView yourView = view.findViewById(R.id.rlv_your);
        yourView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no picks; showDraw replaces them through setDrawLists after each load.
        yourAdapter = new LotteryGuessDrawYourAdapter(getContext(), new ArrayList<List<Integer>>());
        yourView.setAdapter(yourAdapter);

        RecyclerView rulesView = view.findViewById(R.id.rlv_rules);
        rulesView.setLayoutManager(new LinearLayoutManager(getContext()));
        rulesAdapter = new LotteryGuessRulesAdapter(getContext(), rules);
        rulesView.setAdapter(rulesAdapter);

        view.findViewById(R.id.btn_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChooseNum(true);
            }
        });
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity rather than switching to another fragment.
                getActivity().finish();
            }
        });
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view; the first load follows right after.
        LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).registerReceiver(updateReceiver, new IntentFilter("update_home"));
        refreshDraw();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the receiver would keep reloading into views that no longer exist.
        LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).unregisterReceiver(updateReceiver);
    }

    public void refreshDraw() {
        RetrofitHttpManager.post("http://api.example/ent/lottery/lucky_guess_page")
                .execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("LotteryDrawFragment", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // Any code other than 1 shows the network-error toast and leaves both the page
                    // and dataLoaded unchanged.
                    if (obj.optInt("code", 0) != 1) {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        return;
                    }
                    // data is required: getJSONObject throws when it is missing, which skips the
                    // rules and dataLoaded.
                    showDraw(obj.getJSONObject("data"));
                    // The same response string is parsed a second time, with Gson into
                    // LotteryGuessRulesEntry, for the prize table.
                    LotteryGuessRulesEntry entry = new Gson().fromJson(s, LotteryGuessRulesEntry.class);
                    rules.clear();
                    // A response without lucky_guess_rules leaves the table empty rather than
                    // failing.
                    if (entry.getData().getLucky_guess_rules() != null) {
                        rules.addAll(entry.getData().getLucky_guess_rules());
                    }
                    rulesAdapter.notifyDataSetChanged();
                    // Reached only when showDraw and the rules parse both succeed.
                    dataLoaded = true;
                } catch (Exception e) {
                    // Parse errors are only logged, with no toast, so the page keeps its previous
                    // contents.
                    Logger.log("LotteryDrawFragment", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Status 1: the time left to the draw; 2: the numbers drawn, marked in the picks; 0: no guess
     * in this round yet.
     */
    private void showDraw(JSONObject data) throws Exception {
        // A missing status reads as 0.
        int status = data.optInt("lucky_guess_status");
        if (status == 1) {
            statusText.setText("距离开奖还有");
            timeText.setText(TimeFormatUtils.formatCountdown(data.optLong("lucky_guess_countdown")));
            timeText.setVisibility(View.VISIBLE);
        } else {
            // Status 2 shows the drawn-numbers heading; 0 or any other value shows the prompt to
            // pick five red balls and one blue ball. Both hide the timer.
            statusText.setText(status == 2 ? "本期开奖号码" : "选5个红球和1个蓝球，猜中赢大奖");
            timeText.setVisibility(View.GONE);
        }
        List<Integer> drawn = toList(data.optJSONArray("draw_numbers"));
        // Drawn numbers are used only with status 2 and exactly six values, one full guess of five
        // red balls and one blue. Otherwise both adapters are cleared, so a short or missing
        // draw_numbers array shows no draw.
        if (status == 2 && drawn.size() == 6) {
            drawAdapter.setNumbers(drawn);
            yourAdapter.setDrawNumbers(drawn);
        } else {
            drawAdapter.clearNumbers();
            // null in place of the drawn numbers for the picks list.
            yourAdapter.setDrawNumbers(null);
        }
        List<List<Integer>> picks = new ArrayList<>();
        JSONArray yours = data.optJSONArray("your_numbers");
        // Each element of your_numbers is itself an array holding one pick. A missing your_numbers
        // array gives no picks, and an element that is not an array throws.
        for (int i = 0; yours != null && i < yours.length(); i++) {
            picks.add(toList(yours.getJSONArray(i)));
        }
        yourAdapter.setDrawLists(picks);
        // The no-pick text shows exactly when the list of picks is empty.
        noPickText.setVisibility(picks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A null array gives an empty list; a value that is not a number throws, which refreshDraw
     * catches and logs.
     */
    private static List<Integer> toList(JSONArray array) throws Exception {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getInt(i));
        }
        return list;
    }

    @Override
    protected String getPageName() {
        return null;
    }
}
