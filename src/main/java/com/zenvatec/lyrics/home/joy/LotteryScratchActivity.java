/*
 * Shows a scratch card identified by the card number passed in the launch intent. onCreate reads
 * the extras, builds the two scratch layers and the prize grid, then requests the card page and
 * fills the labels and grid from the response. Each scratch layer that finishes erasing hides
 * itself and increments a shared counter, and once the counter reaches 2 the card is submitted and
 * the bonus is shown in a reward dialog. From that dialog an optional reward video can lead to a
 * close-video request that refreshes the dialog, and the rewardSent flag keeps the home-update
 * broadcast to one send, whether it comes from the submit response or from onDestroy.
 */
package com.zenvatec.lyrics.home.joy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.adapter.LotteryScratchAdapter;
import com.zenvatec.lyrics.home.joy.entry.LotteryScatchEntry;
import com.zenvatec.lyrics.home.joy.views.ScratchView;

import app.lyrics.AccountManager;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.DialogHelper;
import common.HintHelper;
import app.lyrics.Logger;
import app.lyrics.MediaPlayerManager;
import app.lyrics.RewardVideoManager;
import app.lyrics.StringChecks;
import app.lyrics.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryScratchActivity extends AppBoxBaseActivity
        implements View.OnClickListener {


    private ImageView coinImage;
    private ImageView hintImage;

    private ScratchView scratchTop;
    private ScratchView scratchBottom;
    private RecyclerView recyclerView;
    private TextView flashCoinText;
    private TextView rewardText;
    private TextView nameText;
    /**
     * Launch extras read once in onCreate; cardNum keys every server request, while reward and
     * rewardType only drive the header label and icon in showPrize.
     */
    private String cardNum;
    private int reward;
    private String rewardType;

    /**
     * Column count passed to the prize grid's GridLayoutManager.
     */
    private int spanCount = 3;


    private Dialog dialog;
    /**
     * Incremented by each scratch layer's completion callback; submitScratchCard acts only when it
     * equals 2, and onDestroy uses it to tell a card with both layers erased from one left early.
     */
    private int scratchCount = 0;
    /**
     * Set by sendHomeUpdate on its first call, so the update_home broadcast goes out at most once
     * per activity even though both the submit response and onDestroy call it.
     */
    private boolean rewardSent = false;

    private LotteryScratchActivity self;

    /**
     * Packs the three values under the same keys that onCreate reads back; a missing reward extra
     * would read back as 0.
     */
    public static void startLotteryActivity(Context context,
                                            String cardNum, int reward, String rewardType) {
        Intent intent = new Intent(context, LotteryScratchActivity.class);
        intent.putExtra("card_num", cardNum);
        intent.putExtra("reward", reward);
        intent.putExtra("reward_type", rewardType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_scratch_activity);
        // Extras are read before the card page is requested, because showPrize uses rewardType and
        // reward when the response arrives.
        cardNum = getIntent().getStringExtra("card_num");
        reward = getIntent().getIntExtra("reward", 0);
        rewardType = getIntent().getStringExtra("reward_type");
        initView();
        // The request is asynchronous, so the labels and grid stay empty until its success
        // callback reaches showPrize.
        loadCardPage();
        self = this;
    }

    /**
     * Posts card_num and parses the body with Gson into LotteryScatchEntry. Only code 1 leads to
     * showPrize; a null parse result or any other code shows the network-error toast, and parse
     * exceptions are only logged.
     */
    private void loadCardPage() {
        Map<String, String> map = new HashMap<>();
        map.put("card_num", cardNum);
        RetrofitHttpManager.post("http://api.example/ent/lottery/scratch_card_page")
                .params(map).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(),
                        "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleSuccess(String s) {
                Logger.log("LotteryScratchActivity", s);
                try {
                    LotteryScatchEntry entry = new Gson().fromJson(s, LotteryScatchEntry.class);
                    if (entry == null) {
                        ToastUtils.show(BaseApplication.getHostContext(),
                                "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        return;
                    }
                    if (entry.getCode() == 1) {
                        showPrize(entry.getData());
                    } else {
                        ToastUtils.show(BaseApplication.getHostContext(),
                                "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                } catch (Exception ex) {
                    Logger.log("LotteryScratchActivity", ex.getMessage());
                }
            }
        });
    }

    /**
     * The header amount and icon come from the launch extras, while the winning element name, the
     * secondary prize and the grid items come from the response, whose own reward type picks the
     * cash or gold label.
     */
    private void showPrize(LotteryScatchEntry.DataBean prize) {
        if (prize == null) {
            return;
        }
        nameText.setText("集齐3个" + prize.getWin_element_name() + "即可赢得大奖！");
        if (Objects.equals(rewardType, "gold")) {
            rewardText.setText(reward + "金币");
            coinImage.setImageResource(R.drawable.task_daily_coin_icon);
        } else {
            rewardText.setText(reward + "元现金");
            coinImage.setImageResource(R.drawable.task_coin_icon);
        }
        if (StringChecks.isEqual("cash", prize.getReward_type())) {
            flashCoinText.setText(prize.getSlave_prize() + "元现金");
        } else {
            // Gold amounts are cast to int, dropping any fraction: a slave prize of 12.7 is shown
            // as 12 with the gold label, while cash keeps the double's default text.
            flashCoinText.setText((int)prize.getSlave_prize() + "金币");
        }
        // A new adapter over the response's master elements replaces any previous one each time
        // showPrize runs.
        LotteryScratchAdapter adapter = new LotteryScratchAdapter(this, prize.getMaster_element());
        recyclerView.setAdapter(adapter);
    }


    private void initView() {
        Logger.log("cyh", "initView ");
        rewardText = findViewById(R.id.tv_reward);
        nameText = findViewById(R.id.tv_name);
        flashCoinText = findViewById(R.id.tv_flash_coin);
        hintImage = findViewById(R.id.img_hint);
        scratchTop = findViewById(R.id.scratch_top);
        // Both layers get the same eraser size and max percent, so they behave alike when
        // scratched.
        scratchTop.setEraserSize(80);
        scratchTop.setMaxPercent(50);
        scratchTop.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {
            }

            // The finished layer is hidden and counted; submitScratchCard ignores this call until
            // the other layer has finished as well.
            @Override
            public void onCompleted(View view) {
                scratchTop.setVisibility(View.GONE);
                ++scratchCount;
                submitScratchCard();
            }
        });
        scratchTop.setWatermark(R.drawable.lottery_scratch_top);

        scratchBottom = findViewById(R.id.scratch_bottom);
        scratchBottom.setMaxPercent(50);
        scratchBottom.setEraserSize(80);
        scratchBottom.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onCompleted(View view) {
                scratchBottom.setVisibility(View.GONE);
                ++scratchCount;
                submitScratchCard();
            }
        });
        scratchBottom.setWatermark(R.drawable.lottery_scratch_bottom);
        coinImage = findViewById(R.id.img_coin);

        // The hint icon and the back button both route to onClick, which tells them apart by view
        // id.
        hintImage.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyvlerview);
        GridLayoutManager gridLayout = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(gridLayout);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * On a code 1 response, bonus_gold and bonus_cash from data build the reward text, a sound
     * plays, the reward dialog opens, user info is refreshed and the home update is sent. Other
     * codes do nothing visible, and any exception, including a missing data object that leaves dat
     * null, is only logged.
     */
    private void submitScratchCard() {
        Logger.log("cyh", "showReward  scratch_num " + scratchCount);
        // Submit only once both scratch areas have been cleared
        if (scratchCount != 2) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("card_num", cardNum);
        RetrofitHttpManager.post("http://api.example/ent/lottery/scratch_card_submit")
                .params(map).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(),
                        "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleSuccess(String s) {
                Logger.log("cyh", "showReward  onSuccess s " + s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optInt("code", 0) == 1) {
                        JSONObject dat = obj.optJSONObject("data");
                        int gold = dat.optInt("bonus_gold", 0);
                        double cash = dat.optDouble("bonus_cash", 0);
                        // Formats to two decimals in the default locale, so cash 1.5 becomes 1.50.
                        String cashStr = String.format("%.2f", cash);
                        String rewardTxt;
                        // Cash is tested first, so with both values 0 the text is +0 followed by
                        // the gold label; gold 300 and cash 1.5 give +300金币=1.50元.
                        if (cash == 0) {
                            rewardTxt = "+" + gold + "金币";
                        } else if (gold == 0) {
                            rewardTxt = "+" + cashStr + "元";
                        } else {
                            rewardTxt = "+" + gold + "金币=" + cashStr + "元";
                        }
                        MediaPlayerManager.getMediaInstance().playRawResource(
                                LotteryScratchActivity.this, R.raw.right);
                        // Closing the dialog finishes the activity, while its reward button starts
                        // a reward video whose verified reward triggers closeVideo.
                        DialogHelper.showRewardAdDialog(LotteryScratchActivity.this,
                                rewardTxt, "", DialogHelper.DIALOG_TYPE, new DialogHelper.RewardAdListener() {
                                    @Override
                                    public void onClose() {
                                        finish();
                                    }

                                    @Override
                                    public void onRewardClick() {
                                        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                                            @Override
                                            public void onAdFailed(String s) {
                                                ToastUtils.show(BaseApplication.getHostContext(),
                                                        "网络异常，请稍后再试", Toast.LENGTH_LONG);
                                            }

                                            @Override
                                            public void onReward(String rewardName, boolean rewardVerify) {
                                                // An unverified reward shows the skip toast and
                                                // finishes; a verified one calls closeVideo, which
                                                // leaves the dialog open until its refreshed version
                                                // is closed.
                                                if (!rewardVerify) {
                                                    ToastUtils.show(BaseApplication.getHostContext(),
                                                            "跳过视频，翻倍失败", Toast.LENGTH_LONG);
                                                    finish();
                                                } else {
                                                    closeVideo();
                                                }
                                            }

                                            @Override
                                            public void onAdShow(String s) {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("dialogType", DialogHelper.DIALOG_TYPE);
                                                BoxTrackerReporter.reportEvent("b_show_video", params);
                                            }

                                            @Override
                                            public void onAdClose(String s) {

                                            }
                                        }, 362100, null);
                                    }
                                });
                        // Runs right after the dialog is shown, not when it closes; sendHomeUpdate
                        // sets rewardSent, so the later call in onDestroy sends nothing.
                        AccountManager.getInstance().refreshUserInfo();
                        sendHomeUpdate();
                    }
                } catch (Exception ex) {
                    Logger.log("LotteryScratchActivity", ex.getMessage());
                }
            }
        });
    }

    /**
     * Reports the watched video for this card with lottery_type scratch_in_card. On code 1 it
     * refreshes user info and passes the new gold and cash to DialogHelper.refreshRewardDialog,
     * whose close finishes the activity; other codes do nothing visible and exceptions are only
     * logged.
     */
    private void closeVideo() {
        Map<String, String> map = new HashMap<>();
        map.put("lottery_type", "scratch_in_card");
        map.put("card_num", cardNum);
        RetrofitHttpManager.post("http://api.example/ent/lottery/close_video")
                .params(map).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                handleSuccess(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(),
                        "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleSuccess(String s) {
                Logger.log("LotteryScratchActivity", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optInt("code", 0) == 1) {
                        JSONObject dat = obj.optJSONObject("data");
                        int gold = dat.optInt("bonus_gold", 0);
                        double cash = dat.optDouble("bonus_cash", 0);
                        AccountManager.getInstance().refreshUserInfo();
                        DialogHelper.refreshRewardDialog(gold, cash, new DialogHelper.RewardAdListener() {
                            @Override
                            public void onClose() {
                                finish();
                            }

                            @Override
                            public void onRewardClick() {

                            }
                        });
                    }
                } catch (Exception ex) {
                    Logger.log("LotteryScratchActivity", ex.getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_hint:
                HintHelper.showHint(this);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "p_lottery_scratch";
    }

    /**
     * Releases both scratch views, then either calls onIncompleteExit when fewer than two layers
     * were erased, or calls sendHomeUpdate, which broadcasts here only if the submit response
     * never sent it, for example when the submit request failed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        self = null;
        dialog = null;
        if (scratchTop != null) {
            scratchTop.release();
        }
        if (scratchBottom != null) {
            scratchBottom.release();
        }
        if (scratchCount < 2) {
            onIncompleteExit();
        } else {
            sendHomeUpdate();
        }
    }

    private void sendHomeUpdate() {
        if (!rewardSent) {
            rewardSent = true;
            LocalBroadcastManager.getInstance(BaseApplication.getHostContext())
                    .sendBroadcast(new Intent("update_home"));
        }
    }

    /**
     * Has an empty body, so leaving before both layers are erased does nothing beyond the teardown
     * in onDestroy.
     */
    private void onIncompleteExit() {
    }
}
