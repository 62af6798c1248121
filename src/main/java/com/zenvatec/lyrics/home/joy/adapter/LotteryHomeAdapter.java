/*
 * Drives the scratch-card home list: a title row with a refresh countdown, card rows that open the
 * scratch screen, and a bottom description row, all read from the BaseLoader's data list.
 * getItemViewType derives the row kind from the bean's _id, createHolder picks the layout for that
 * kind, and bindHolder hands each bean to its holder's bind. The holders share the adapter's
 * countdown timer, the remaining-time value and the needWatchAd and requesting flags. A card tap
 * either opens the scratch screen at once or, when needWatchAd is set, first plays a reward video
 * and asks the server before opening it.
 */
package com.zenvatec.lyrics.home.joy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.LotteryScratchActivity;
import com.zenvatec.lyrics.home.joy.entry.LotteryHomeEntry;

import app.lyrics.BaseLoader;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.LotteryRouter;
import app.lyrics.RewardVideoManager;
import app.lyrics.TimeFormatUtils;
import app.lyrics.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryHomeAdapter extends BaseRecyclerViewAdapter {

    private final BaseLoader cardSource;

    /**
     * One-shot flag set by setNeedWatchAd: the next card tap clears it before the video plays, so
     * later taps open cards directly until it is set again.
     */
    private boolean needWatchAd;

    /**
     * Remaining time shown by the title row; each one-second tick lowers it by one before
     * TimeFormatUtils formats it.
     */
    private long countDownMillis = 0;

    /**
     * Held by the adapter rather than the title holder, so rebinding or recycling the title row
     * neither starts a second timer nor loses the running one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Blocks further card taps while a reward video is pending; only onAdFailed and onReward clear
     * it.
     */
    private boolean requesting = false;

    public LotteryHomeAdapter(Context context, BaseLoader cardSource) {
        super(context, cardSource);
        this.cardSource = cardSource;
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View holder = LayoutInflater.from(context).inflate(R.layout.lottery_top_adapter, parent, false);
            return new TopViewHolder(holder);
        } else if (viewType == 2) {
            View holder = LayoutInflater.from(context).inflate(R.layout.lottery_bottom_adapter, parent, false);
            return new BottomViewHolder(holder);
        }
        View holder = LayoutInflater.from(context).inflate(R.layout.lottery_item_adapter, parent, false);
        return new ItemViewHolder(holder);
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        // With no source or no list nothing is bound, and the holder keeps its inflated or
        // previously bound views.
        if (cardSource == null) {
            return;
        }
        List beans = cardSource.getDataList();
        if (beans == null) {
            return;
        }

        holder.bind(beans.get(position), position, this);

    }

    /**
     * createHolder picks layouts by view type, not through this value.
     */
    @Override
    public int getLayoutId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry is cast to ScratchCardInfoBean, so the source's list must hold only that
        // type. An _id of "title" maps to 0, "bottom" to 2, and anything else, null included, to
        // 1, which matches the branches in createHolder.
        LotteryHomeEntry.DataBean.ScratchCardInfoBean bean = (LotteryHomeEntry.DataBean.ScratchCardInfoBean) cardSource.getDataList().get(position);
        if (Objects.equals(bean.get_id(), "title")) {
            return 0;
        }
        if (Objects.equals(bean.get_id(), "bottom")) {
            return 2;
        }
        return 1;
    }

    class TopViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private TextView descText;

        private ImageView hintImage;

        private TextView countDownText;

        public TopViewHolder(@NonNull View holder) {
            super(holder, 0);
            descText = holder.findViewById(R.id.tv_desc);
            hintImage = holder.findViewById(R.id.img_hint);
            countDownText = holder.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            String desc = bean.getDesc();
            // A positive countdown starts the shared timer only when none is running; while one
            // runs, a rebind leaves the text to the ticks.
            if (bean.getCountDown() > 0) {
                if (countDownTimer == null) {
                    countDownMillis = bean.getCountDown();
                    countDownText.setText(TimeFormatUtils.format(countDownMillis));
                    Logger.log("countDown", "" + countDownMillis + "  " + TimeFormatUtils.format(countDownMillis));
                    // practically endless timer; the remaining time is counted down in countDownMillis on each tick
                    countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Starting from 3, the first two ticks leave 2 and 1 with the text
                            // visible, and the third reaches 0, which stops the timer and sends
                            // the refresh broadcast.
                            countDownMillis = countDownMillis - 1;
                            // Once the value is below zero, for instance after
                            // setCountDownMillis(-5), ticks change nothing and the timer keeps
                            // running.
                            if (countDownMillis < 0) {
                                return;
                            }
                            countDownText.setText(TimeFormatUtils.format(countDownMillis));
                            Logger.log("countDown", "" + countDownMillis + TimeFormatUtils.format(countDownMillis));
                            if (countDownMillis > 0) {
                                countDownText.setVisibility(View.VISIBLE);
                                descText.setText("后刷新新的刮刮卡");
                            } else {
                                // Stopping and clearing the timer lets the next bind with a
                                // positive countdown start a new one (a timer left running would
                                // tick alongside it). The "update_home" broadcast is local, so
                                // only receivers in this process get it.
                                countDownTimer.cancel();
                                countDownTimer = null;
                                countDownText.setVisibility(View.GONE);
                                LocalBroadcastManager.getInstance(LotteryHomeAdapter.this.context).sendBroadcast(new Intent("update_home"));
                                return;
                            }

                            // Rebinds every row on each tick; the title row's bind starts no timer
                            // because one is already held.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish() {

                        }
                    };
                    countDownTimer.start();
                }
            } else {
                // With no countdown the timer text is hidden, and the description falls back to a
                // fixed Chinese default when the bean's desc is empty.
                countDownText.setVisibility(View.GONE);
                if (TextUtils.isEmpty(desc)) {
                    descText.setText("免费刮卡19张，赢取万元现金奖励");
                } else {
                    descText.setText(desc);
                }
            }
            // The hint image is hidden on every bind, so its click listener to LotteryRouter only
            // takes effect once the view is made visible.
            hintImage.setVisibility(View.GONE);
            hintImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LotteryRouter.open(LotteryHomeAdapter.this.context);
                }
            });
        }
    }

    class ItemViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private ImageView cardImage;

        public ItemViewHolder(@NonNull View holder) {
            super(holder, 0);
            cardImage = holder.findViewById(R.id.img_lottery);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null)  {
                return;
            }
            String imageUrl = bean.getCard_url();
            // An empty URL skips loading, so a recycled holder keeps the image it last showed.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(cardImage, imageUrl, 10, R.drawable.lottery_back_normal);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is reported before the requesting check, so every tap is counted,
                    // even those that are then ignored.
                    BoxTrackerReporter.reportEvent("b_click_lottery_card", null);
                    if (requesting) {
                        return;
                    }
                    requesting = true;
                    if (needWatchAd) {
                        // Cleared before the video plays, so a failed or closed ad does not bring
                        // the requirement back for the next tap.
                        needWatchAd = false;
                        ToastUtils.show(BaseApplication.getHostContext(), "看完视频后即可进行刮卡", Toast.LENGTH_LONG);
                        BoxTrackerReporter.reportEvent("b_click_lottery_ad", null);
                        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {

                            @Override
                            public void onAdFailed(String adSource) {
                                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                                requesting = false;
                            }

                            @Override
                            public void onReward(String adSource, boolean showBonus) {
                                // The flag is cleared as soon as the reward arrives, before the
                                // server call below completes.
                                requesting = false;
                                requestLotteryCard(bean);
                            }

                            @Override
                            public void onAdShow(String adSource) {

                            }

                            @Override
                            public void onAdClose(String adSource) {

                            }
                        }, 362100, null);
                    } else {
                        // Without an ad, the flag is cleared at once and the card's number, amount
                        // and award type go straight to the scratch screen.
                        requesting = false;
                        LotteryScratchActivity.startLotteryActivity(LotteryHomeAdapter.this.context, bean.getCard_num(), bean.getAmount(), bean.getAward_type());
                    }
                }
            });
        }
    }

    class BottomViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        private TextView descText;

        public BottomViewHolder(@NonNull View holder) {
            super(holder, 0);
            descText = holder.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean == null) {
                return;
            }
            String desc = bean.getDesc();
            // An empty desc leaves the text already in the view, which in a recycled holder is the
            // previous bean's text.
            if (!TextUtils.isEmpty(desc)) {
                descText.setText(desc);
            }
        }
    }

    public void setNeedWatchAd(boolean ad) {
        this.needWatchAd = ad;
    }

    /**
     * Stops the title row's countdown, for when the list's views go away.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Replaces the value a running timer counts down from; if no timer is running, the next title
     * bind that starts one overwrites it with the bean's countdown.
     */
    public void setCountDownMillis(long millis) {
        countDownMillis = millis;
    }

    /**
     * Tells the server that the video step is done; the scratch screen opens for this bean only
     * when the response code is 1.
     */
    private void requestLotteryCard(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lottery_type", "card_double_video");
        PostRequest req = RetrofitHttpManager.post("http://api.example/ent/lottery/close_video").params(params);
        req.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                final String result = (String) o;
                Logger.log("LotteryHomeAdapter", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing code reads as 0 and falls through to the network-error toast.
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1) {

                        LotteryScratchActivity.startLotteryActivity(context, bean.getCard_num(), bean.getAmount(), bean.getAward_type());
                        return;
                    }
                    ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);

                } catch (Exception e) {
                    // A response that fails to parse is only logged: no toast is shown and no
                    // screen is opened.
                    Logger.log("LotteryHomeAdapter", e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Routes recycling through recycleHolder so that the base adapter's onViewRecycled
        // handling still runs.
        recycleHolder((BaseViewHolder) holder);
    }

    public void recycleHolder(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
