/*
 * Binds a RecyclerView of lucky-box rows, each showing an icon, an HTML title and description, a
 * colour-coded button, an optional help icon and, when the item has an expire time, a
 * once-a-second countdown. A row click is routed first by button status and then by button action,
 * and action 0 sends the box level through openBox. openBox parses a LottieRewardEntry and, on
 * code 1, refreshes the account, posts a BoxGuideMessage, reports an event and shows the reward
 * dialog. Each countdown is kept both on its ViewHolder and in the adapter's countDownTimer field;
 * rebinding and recycling cancel the holder's timer, and updateItems cancels the field's.
 */
package com.zenvatec.lyrics.home.answer.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry.DataBean.LuckyListBean;
import com.zenvatec.lyrics.home.answer.entity.LottieRewardEntry;

import com.lannevel.box.BaseApplication;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.TimeFormatUtils;
import app.lyrics.DensityUtils;
import app.lyrics.DialogHelper;
import app.lyrics.ImageLoader;
import app.lyrics.Logger;
import app.lyrics.MessageBus;
import app.lyrics.StringCallBack;
import app.lyrics.ToastUtils;
import app.lyrics.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LottieItemAdapter extends RecyclerView.Adapter<LottieItemAdapter.ViewHolder> {
    /**
     * Backing list, replaced wholesale by updateItems; a null list is treated as empty by
     * getItemCount.
     */
    private List<LuckyListBean> items;
    private Context context;
    /**
     * Timer created by the most recent bind of any row with an expire time; timers of earlier rows
     * are reachable only through their holders.
     */
    private CountDownTimer countDownTimer;
    /**
     * Checked on each tick: when true, the ticking timer cancels itself and resets the flag to
     * false.
     */
    private boolean stopping = false;

    public LottieItemAdapter(Context context, List<LuckyListBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottie_box_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A recycled holder may still carry the countdown of the item it showed before; cancelling
        // it first keeps two timers from writing into the same TextViews.
        final LuckyListBean item = items.get(position);
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        if (item != null) {
            ImageLoader.loadImage(holder.iconView, item.getBox_icon());
            holder.buttonView.setText(item.getButton_desc());
            holder.descView.setText(Html.fromHtml(item.getBottom_desc()));
            holder.titleView.setText(Html.fromHtml(item.getTop_desc()));

            // Button status picks the background: 0 gray, 1 blue, 2 red; any other value keeps
            // whatever background the recycled view last had.
            switch (item.getButton_status()) {
                case 0:
                    holder.buttonView.setBackgroundResource(R.drawable.box_status_gray);
                    break;
                case 1:
                    holder.buttonView.setBackgroundResource(R.drawable.box_status_blue);
                    break;
                case 2:
                    holder.buttonView.setBackgroundResource(R.drawable.box_status_red);
                    break;
                default:
                    break;
            }

            // Visibility is set in both branches because a recycled view may still hold the state
            // from its previous item.
            if (item.getButton_mark() == 1) {
                holder.helpIcon.setVisibility(View.VISIBLE);
            } else {
                holder.helpIcon.setVisibility(View.GONE);
            }

            // Reports the tap with the row index, then opens the help dialog with the bottom
            // description, which is swapped for a fixed prompt when button_action is 2; position
            // is passed as both of the dialog's last two arguments.
            holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("index", position + "");
                    BoxTrackerReporter.reportEvent("u_click_box_help_dialog", params);

                    String tips = item.getBottom_desc();
                    if (item.getButton_action() == 2) {
                        tips = "立即开宝箱吧～";
                    }
                    DialogHelper.showLottieDialog(context,
                            item.getLucky_box_icon(),
                            tips,
                            position,
                            position);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // With a positive expire time the remaining time is shown in red: action 0 writes it
            // into descView, replacing the bottom description set above, and hides timeView, while
            // other actions show it in timeView; zero or negative hides timeView and starts no
            // timer.
            if (item.getExpire_time() > 0) {
                if (item.getButton_action() == 0) {
                    holder.timeView.setVisibility(View.GONE);
                    params.topMargin = DensityUtils.dp2px(context, 11.0F);
                    String tips = "<font>本次抽奖: <font color = '#DA3F3F'> " + TimeFormatUtils.format(item.getExpire_time()) + " </font>后<font color = '#DA3F3F'>失效</font></font>";
                    holder.descView.setText(Html.fromHtml(tips));
                } else {
                    holder.timeView.setVisibility(View.VISIBLE);
                    params.topMargin = DensityUtils.dp2px(context, 8.0F);
                    String tips = "</font><font color = '#DA3F3F'> " + TimeFormatUtils.format(item.getExpire_time()) + " </font>后失效</font>";
                    holder.timeView.setText(Html.fromHtml(tips));
                }

                // A one-element array lets the anonymous timer decrement the count, since captured
                // locals must be effectively final; the value drops by one on each one-second tick
                // and is formatted by TimeFormatUtils.format.
                final long[] remain = {item.getExpire_time()};

                // Ticks once a second, counting the remaining time down by one per tick
                countDownTimer = new CountDownTimer(2147483647L, 1000L) {
                    // The total duration is Integer.MAX_VALUE milliseconds, so the timer ends
                    // through cancel() when the count runs out, not through onFinish, which is
                    // empty.
                    @Override
                    public void onTick(long l) {
                        // Even after cancelling here, this tick still runs the decrement and label
                        // update below.
                        if (stopping) {
                            cancel();
                            stopping = false;
                        }
                        // Example: with expire_time 3, the first two ticks leave 2 and then 1,
                        // each rewriting the label; the third reaches 0, cancels the timer and
                        // posts MessageEvent(6, "1") instead of updating the text.
                        remain[0]--;

                        if (remain[0] <= 0L) {
                            cancel();
                            MessageBus.getDefault().post(new MessageEvent(6, "1"));
                        } else {
                            if (item.getButton_action() == 0) {
                                String tips = "<font>本次抽奖: <font color = '#DA3F3F'> " + TimeFormatUtils.format(remain[0]) + " </font>后<font color = '#DA3F3F'>失效</font></font>";
                                holder.descView.setText(Html.fromHtml(tips));
                            } else {
                                String tips = "</font><font color = '#DA3F3F'> " + TimeFormatUtils.format(remain[0]) + " </font>后失效</font>";
                                holder.timeView.setText(Html.fromHtml(tips));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                countDownTimer.start();
                // Kept on the holder so that onViewRecycled and the next bind of this holder can
                // cancel it.
                holder.timer = countDownTimer;
            } else {
                holder.timeView.setVisibility(View.GONE);
                params.topMargin = DensityUtils.dp2px(context, 11.0F);
            }

            // Reports the tap with index, status and action, then routes it. Status 0 shows one of
            // two fixed toasts, depending on a word in the bottom description, and status 1 toasts
            // the item's own tips. Any other status dispatches on button_action: 0 opens the box,
            // 1 posts MessageEvent(2, "key_my_page"), 2 shows the no-withdraw dialog, and any
            // other value does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("index", position + "");
                    params.put("button_status", item.getButton_status() + "");
                    params.put("button_action", item.getButton_action() + "");
                    BoxTrackerReporter.reportEvent("u_click_box_list_item_activity", params);
                    if (item.getButton_status() == 0) {
                        if (item.getBottom_desc().contains("过期")) {
                            ToastUtils.show(BaseApplication.getContext(), "很遗憾，抽奖已过期", Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show(BaseApplication.getContext(), "宝箱已打开了哦", Toast.LENGTH_LONG);
                        }
                    } else if (item.getButton_status() == 1) {
                        ToastUtils.show(BaseApplication.getContext(), item.getTips(), Toast.LENGTH_LONG);
                    } else {
                        switch (item.getButton_action()) {
                            case 0:
                                openBox(item.getBox_level(), position);
                                break;
                            case 1:
                                MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                                break;
                            case 2:
                                DialogHelper.showNoWithdrawDialog(context);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the box level and reports the outcome with a toast or the reward dialog; index is the
     * row position and is used only for the tracking event and the dialog.
     */
    private void openBox(String level, int index) {

        PostRequest request = RetrofitHttpManager.post("http://api.example/ent/reward/lucky_box");
        request.params("level", level);
        request.execute(new StringCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleSuccess((String) t);
            }

            // Parses the body as LottieRewardEntry, and only code 1 counts as success. A null
            // parse, any other code, or an exception thrown while parsing or handling the result
            // all end in the same network-error toast.
            public void handleSuccess(String data) {
                super.onSuccess(data);

                try {
                    Logger.debug("LottieItemAdapter onSuccess", data);
                    LottieRewardEntry response = new Gson().fromJson(data, LottieRewardEntry.class);
                    if (response != null && response.getCode() == 1) {
                        // The account info is refreshed and BoxGuideMessage(2) is posted before
                        // the event is reported and the reward dialog is shown.
                        AccountManager.getInstance().refreshUserInfo();

                        MessageBus.getDefault().post(new BoxGuideMessage(2));
                        Map<String, String> params = new HashMap<>();
                        params.put("index", index + "");
                        // reward_type is added only when the response carries data; otherwise the
                        // event holds just the index.
                        if (response != null && response.getData() != null) {
                            params.put("reward_type", response.getData().getReward_type());
                        }
                        BoxTrackerReporter.reportEvent("u_open_box_list_item", params);
                        DialogHelper.showLotteryRewardDialog(context, response.getData(), index);
                    } else {
                        ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Logger.debug("LottieItemAdapter onError", e.getMessage());
                    ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ApiException e) {
                // Request failures land here and show the same toast as a failed parse.
                super.onError(e);
                Logger.debug("LottieItemAdapter onError", e.getMessage());
                ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the row's countdown once its view is recycled, so the timer no longer updates the
        // holder's views.
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
    }

    /**
     * Swaps in the new list, cancels the timer held in countDownTimer and rebinds every row; each
     * rebound holder also cancels its own timer at the start of onBindViewHolder.
     */
    public void updateItems(List<LuckyListBean> data) {
        this.items = data;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView descView;
        private TextView timeView;
        private TextView buttonView;
        private ImageView helpIcon;
        /**
         * Countdown currently driving this holder's labels, or null when the bound item has no
         * expire time or the view was recycled.
         */
        private CountDownTimer timer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_level);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            buttonView = itemView.findViewById(R.id.tv_btn);
            helpIcon = itemView.findViewById(R.id.img_help);
        }
    }
}
