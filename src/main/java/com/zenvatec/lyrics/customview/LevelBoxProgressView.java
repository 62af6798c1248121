/*
 * Inflates its own layout with a horizontal level list, a progress bar and a description, which
 * setData later fills from one QuestionEntity. The view listens to its adapter's level clicks.
 * Only the level equal to the stored extract level opens a box; others show a hint toast. openBox
 * posts the level to the server. On a success code with data it refreshes the account, posts a
 * BoxGuideMessage on the message bus and shows the reward dialog; any other outcome shows the same
 * error toast.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.message.BoxGuideMessage;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.adapter.LuckyLevelListAdapter;
import com.zenvatec.lyrics.home.answer.entity.LottieRewardEntry;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;

import app.lyrics.AccountManager;
import com.lannevel.box.BaseApplication;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.MessageBus;
import app.lyrics.StringCallBack;
import app.lyrics.ToastUtils;

/**
 * The lucky levels in a row (LuckyLevelListAdapter), the progress of the answered songs toward the
 * last lucky level, and the lucky description. The level the user may open now
 * (lucky_extract_level) pulses; tapping it, or the header's box tip, opens its box.
 */
public class LevelBoxProgressView extends LinearLayout implements LuckyLevelListAdapter.OnLevelClickListener {

    private LuckyLevelListAdapter adapter;
    private ProgressBar progressBar;
    private TextView descText;
    /**
     * Holds -1 until setData supplies the level taken from the question.
     */
    private int extractLevel = -1;

    public LevelBoxProgressView(Context context) {
        this(context, null);
    }

    public LevelBoxProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.level_box_progress_view, this);
        RecyclerView recyclerView = findViewById(R.id.level_recycler);
        // Horizontal and not reversed, so levels read left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new LuckyLevelListAdapter(context, null);
        adapter.setOnLevelClickListener(this);
        recyclerView.setAdapter(adapter);
        progressBar = findViewById(R.id.level_progress);
        descText = findViewById(R.id.tv_lucky_desc);
    }

    /**
     * tag tells the places apart ("home" in the answer header, "lottie" on the daily box page); it
     * keys the pulse of the selected level.
     */
    public void setData(Context context, QuestionEntity question, String tag) {
        // Stored so onLevelClick can compare each tapped level against it.
        extractLevel = question.getLucky_extract_level();
        adapter.setSelection(extractLevel, tag);
        adapter.setLevels(question.getLucky_levels());
        // Max is set before progress, so the progress is clamped against the new maximum rather
        // than the old one.
        progressBar.setMax(question.getLucky_game_max());
        progressBar.setProgress(question.getLucky_game_count());
        // A null or empty description hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(question.getLucky_desc())) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            // The description is parsed as HTML, so its markup is rendered rather than shown as
            // text.
            descText.setText(Html.fromHtml(question.getLucky_desc()));
        }
    }

    @Override
    public void onLevelClick(int level, int position, int icon_type) {
        // Only the current extract level opens a box; any other level only shows the hint.
        if (level == extractLevel) {
            openBox(level, position, icon_type);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.guess_box_click_tips), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the box of a lucky level: lucky_box, then the account refresh and the reward dialog,
     * as a box row of the daily page does.
     */
    public void openBox(int level, final int index, int icon_type) {
        // The request sends only the level; index is carried through to the reward dialog.
        RetrofitHttpManager.post("http://api.example/ent/reward/lucky_box")
                .params("level", String.valueOf(level))
                .execute(new StringCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        Logger.debug("LevelBoxProgressView", data);
                        try {
                            // A parse failure throws into the catch below and gets the same toast
                            // as a failed code.
                            LottieRewardEntry response = new Gson().fromJson(data, LottieRewardEntry.class);
                            // Success needs code 1 and a data object; a null response, any other
                            // code or missing data falls to the error toast.
                            if (response != null && response.getCode() == 1 && response.getData() != null) {
                                // The account refresh and the bus message run before the dialog is
                                // shown.
                                AccountManager.getInstance().refreshUserInfo();
                                MessageBus.getDefault().post(new BoxGuideMessage(2));
                                DialogHelper.showLotteryRewardDialog(getContext(), response.getData(), index);
                            } else {
                                // Toasts here use the application context, not the view's context.
                                ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // super.onError runs first, then the same toast as a bad response.
                        super.onError(e);
                        ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                });
    }
}
