/*
 * Builds and shows the app's Android dialogs and one custom toast. They cover answer-result popups
 * after a lyric question, reward-ad popups with a countdown, and withdrawal, invite, lottery-box,
 * login, privacy and permission dialogs. showAnswerResultDialog is the main entry: it reads
 * AppConfig flags and the AnswerEntity's dialog_info to pick one result dialog. Each result dialog
 * hands control back through AnswerDialogListener, often after a RewardVideoManager video. Static
 * state ties calls together: countdownSeconds drives the countdown of whichever result dialog
 * opened last, currentDialog and context1 hold the open reward popup so refreshRewardDialog can
 * update it, and lastEntry carries the wrong answer into showRewardAdDialog. Most builders call
 * show() themselves; the permission, privacy and three withdrawal-tier builders return the dialog
 * unshown.
 */
package app.lyrics;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.zenvatec.lyrics.customview.CustomLinearLayoutManager;
import com.zenvatec.lyrics.customview.TitleView;
import com.zenvatec.lyrics.home.answer.adapter.BoxRewardItemAdapter;
import com.zenvatec.lyrics.home.answer.adapter.LottieDialogAdapter;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;
import com.zenvatec.lyrics.home.answer.entity.FragmentLotteryEntry;
import com.zenvatec.lyrics.home.answer.entity.FragmentSignEntry;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;
import com.zenvatec.lyrics.home.answer.entity.LottieRewardEntry;
import com.zenvatec.lyrics.home.me.withdraw.WithdrawSuccessEntity;
import com.zenvatec.lyrics.home.me.withdraw.WxWithdrawActivity;
import com.zenvatec.lyrics.home.virus.adapter.VirusFriendAdapter;
import com.zenvatec.lyrics.home.virus.adapter.VirusRed2Adapter;
import com.zenvatec.lyrics.home.virus.adapter.VirusRedAdapter;
import com.zenvatec.lyrics.home.virus.entry.VirusAllEntry;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class DialogHelper {

    /**
     * Tip types passed as tipType to showRewardAdDialog. That method compares them with equals to
     * pick the icon, colours and the label shown when its countdown ends, and sends them as the
     * dialogType value of the b_show_reward_dialog, b_show_reward_img and b_click_reward_btn
     * events.
     */
    public static String TYPE_TASK = "taskDialog";
    public static String TYPE_RED_PACK = "redPackDialog";
    public static String TYPE_TASK_OR_GUAGUA_MARK = "guaguaDialog";
    public static String TYPE_SUCCESS = "successDialog";
    public static String TYPE_FAIL = "failDialog";
    /** The task flows' tipType (TYPE_TASK) and the scratch card's (TYPE_TASK_OR_GUAGUA_MARK). */
    public static String DEFAULT_SOURCE = TYPE_TASK;
    public static String DIALOG_TYPE = TYPE_TASK_OR_GUAGUA_MARK;
    /**
     * Screen width in pixels and that width minus 60 px, rewritten by every dialog that sizes an
     * ad area, so they hold the last values measured.
     */
    private static int screenWidth;
    private static int contentWidth;
    /**
     * The popup most recently built by showRewardAdDialog. RewardAdListener implementations
     * dismiss it through this field, and refreshRewardDialog edits its views while it is showing.
     * A later showRewardAdDialog call replaces the reference.
     */
    private static Dialog currentDialog;
    /**
     * The AnswerEntity of the last wrong answer routed to the reward popup. showRewardAdDialog
     * reads its dialogType in the TYPE_FAIL branch to hide the video controls when it is 2.
     */
    private static AnswerEntity lastEntry;
    /**
     * Context of the last showRewardAdDialog or showRewardCoinDialog call, used for colour and dp
     * lookups in those methods and for the success sound in refreshRewardDialog.
     */
    private static Context context1;
    /**
     * The listener of the latest answer result, for the fail dialog RewardRequestUtil opens.
     */
    static AnswerDialogListener answerDialogListener;

    /**
     * Returns the permission dialog with the layout's own text because msg is null; it is not
     * shown, so the caller must call show().
     */
    public static Dialog createBaseDialog(Context context) {
        return createPermissionDeniedDialog(context, null);
    }

    /**
     * Callbacks through which the answer-result dialogs hand control back once the user has chosen
     * a path.
     */
    public interface AnswerDialogListener {

        /**
         * Fired only after a valid rewarded video started from a wrong-answer dialog's watch-ad
         * button or popup button.
         */
        void onRevive();

        /**
         * Fired when a correct-answer dialog's claim button, or the reward popup's close control,
         * runs while force_video is not 1.
         */
        void onClaimReward();

        /**
         * Fired after any valid double-reward or forced video, just before
         * RewardRequestUtil.reportAdReward is called with the entity's ad_reward_info.
         */
        void onVideoReward();

        /**
         * Fired to move on: after a skip, a failed ad, a skipped video, or the buttons of the
         * plain information dialogs.
         */
        void onNext();
    }

    /**
     * Lets the caller react to the privacy dialog's cancel button; the button itself does not
     * dismiss the dialog.
     */
    public interface PrivacyListener {
        void onCancel();
    }

    /**
     * Routes a submitted answer to one result dialog. With AppConfig.reviewing 1 only the plain
     * market dialogs are used. Otherwise a right answer refreshes user info, reports the time
     * since showTime, plays the right sound and picks by dialogType: 3 gives the withdraw dialog,
     * 4 the guide, 11 the lottery pointer, and anything else gives the reward dialog for
     * uiWindowFlag 0 or the layout-selected right dialog for other flags. A wrong answer reports,
     * plays the error sound and picks by uiWindowFlag the same way. A null entity shows nothing.
     */
    public static void showAnswerResultDialog(final Context context, final AnswerEntity entity, final long showTime,
                                              final AnswerDialogListener listener) {
        Logger.debug("xqz", "showAnswerResultDialog ");
        if (entity == null) {
            return;
        }
        // Stored before any branch, so even the review-mode dialogs leave this static pointing at
        // the latest listener.
        answerDialogListener = listener;
        if (AppConfig.reviewing == 1) {
            if (entity.getIs_right() == 1) {//回答正确
                showMarketRightDialog(context, entity, listener);
            } else {
                showMarketErrorDialog(context, entity, listener);
            }
        } else {
            if (entity.getIs_right() == 1) {//回答正确
                AccountManager.getInstance().refreshUserInfo();
                Map<String, String> value = new HashMap<>();
                // answerTime is the milliseconds since showTime as text. For example, shown at
                // 10,000 and answered at 14,500 gives "4500".
                value.put("answerTime", (System.currentTimeMillis() - showTime) + "");
                value.put("musicId", entity.getMusic_id());
                BoxTrackerReporter.reportEvent("b_show_dialog_right", value);
                MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.right);
                // dialog_info must be non-null on this path; its dialogType is checked for the
                // special dialogs before uiWindowFlag is consulted.
                if (entity.getDialog_info().getDialogType() == 3) {
                    showAnswerWithdrawDialog(context, entity, listener);
                } else if (entity.getDialog_info().getDialogType() == 4) {
                    showGuideWithdrawDialog(context, entity, listener);
                } else if (entity.getDialog_info().getDialogType() == 11) {
                    showLotteryAnswerRightDialog(context, entity, listener);
                } else {
                    if (AppConfig.uiWindowFlag == 0) {
                        showAnswerRewardDialog(context, entity, listener);
                    } else {
                        showAnswerRightDialog(context, entity, listener);
                    }
                }
            } else {
                Map<String, String> value = new HashMap<>();
                value.put("answerTime", (System.currentTimeMillis() - showTime) + "");
                value.put("musicId", entity.getMusic_id());
                BoxTrackerReporter.reportEvent("b_show_dialog_error", value);
                MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.error);
                if (AppConfig.uiWindowFlag == 0) {
                    showAnswerErrorDialog(context, entity, listener);
                } else {
                    showAnswerFailDialog(context, entity, listener);
                }
            }
        }
    }

    /**
     * Wrong-answer dialog for uiWindowFlag values other than 0. Flags 1 and 2 use the new layout,
     * 3 uses layout2 with a feed ad, and 4 and the rest use layout1, where 4 also adds a banner. A
     * three-second countdown gates the next button. The answer area either moves straight on
     * (dialogType 2) or plays a revive video. Back and outside taps are disabled, so only its
     * buttons close it.
     */
    static void showAnswerFailDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        final long showTime = System.currentTimeMillis();
        // Reported once when the dialog is built; the matching u_stay_time event with type error
        // is sent from the dismiss listener.
        BoxTrackerReporter.reportEvent("b_fail_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        if (AppConfig.uiWindowFlag == 1 || AppConfig.uiWindowFlag == 2) {
            dialog.setContentView(R.layout.dialog_answer_error_layout_new);
        } else if (AppConfig.uiWindowFlag == 3) {
            dialog.setContentView(R.layout.dialog_answer_error_layout2);
        } else {
            dialog.setContentView(R.layout.dialog_answer_error_layout1);
        }
        TitleView titleView = dialog.findViewById(R.id.title_view);
        titleView.hideContent();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // MATCH_PARENT in both directions plus FLAG_DIM_BEHIND at 0.8 gives a full-window dialog
        // over a mostly darkened screen. The edited params only take effect through the
        // setAttributes call that follows.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        window.setAttributes(params);

        View img_video = dialog.findViewById(R.id.img_video);
        final ImageView errorBg = dialog.findViewById(R.id.iv_error_bg);
        TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);
        // Total money is coins / 100000 rounded half-up to two places plus the cash balance. For
        // example, 123,456 coins give 1.23456, which rounds to 1.23; with a balance of 0.50 the
        // text is "1.73元".
        tv_total_money.setText(String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getBalance()));
        // rotate_anim spins the background with a linear interpolator, so the speed stays
        // constant; the dismiss listener clears it.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        anim.setInterpolator(new LinearInterpolator());
        if (anim != null) {
            errorBg.startAnimation(anim);
        } else {
            errorBg.setAnimation(anim);
            errorBg.startAnimation(anim);
        }

        final TextView next_reward_num = dialog.findViewById(R.id.next_reward_num);
        final TextView nextMusic = dialog.findViewById(R.id.tv_next_music);
        final TextView ib_watch_ad = dialog.findViewById(R.id.ib_watch_ad);
        // dialogType 2 is the skip-only form. The countdown label becomes INVISIBLE so its space
        // is kept, while the hint text and video icon become GONE and give up theirs.
        if (entity.getDialog_info().getDialogType() == 2) {
            nextMusic.setVisibility(View.INVISIBLE);
            next_reward_num.setVisibility(View.GONE);
            img_video.setVisibility(View.GONE);
        }
        next_reward_num.setText(entity.getDialog_info().getStrMessageInfo());
        // countdownSeconds is a static shared by every countdown dialog in this class, so it is
        // reset to 3 right before this dialog's timer starts.
        countdownSeconds = 3;
        nextMusic.setText(String.format("%ds", countdownSeconds));

        // Integer.MAX_VALUE ms with a 1 s interval gives a timer that in practice only stops
        // through cancel(). CountDownTimer runs its first onTick as soon as it starts, so the
        // label reads 3s, 2s and 1s about a second apart. On the tick where the counter is 0 it
        // shows "0s", or the PBtnsInfo descs text when that is non-empty. Once the counter is
        // below 0, ticks return at once.
        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                nextMusic.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0 && !TextUtils.isEmpty(entity.getDialog_info().getPBtnsInfo().getDescs())) {
                    nextMusic.setText(entity.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // Stops the timer and the spin, then reports u_stay_time with type error and the
        // milliseconds the dialog stayed open. The flag 3 and flag 4 branches below replace this
        // listener with ones that also release their ads.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (errorBg != null) {
                    errorBg.clearAnimation();
                }
                long staTime = System.currentTimeMillis() - showTime;
                Map<String, String> value = new HashMap<>();
                value.put("duration", String.valueOf(staTime));
                value.put("type", "error");
                BoxTrackerReporter.reportEvent("u_stay_time", value);
            }
        });
        // Taps are ignored while the counter is above 0. After that the button closes the dialog
        // and either forces a video without toasts (force_video 1) or calls onNext.
        nextMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();
                if (entity.getDialog_info().getForce_video() == 1) {//强制看视频
                    showForcedAdReward(entity, false, listener);
                } else {
                    if (listener != null) {
                        listener.onNext();
                    }
                }
            }
        });
        // The answer area has no countdown gate. dialogType 2 behaves like the next button; any
        // other type plays a revive video, where a failed ad or a skipped video moves on and only
        // a valid view calls onRevive.
        dialog.findViewById(R.id.lay_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (entity.getDialog_info().getDialogType() == 2) {
                    BoxTrackerReporter.reportEvent("b_click_error_next", null);
                    if (entity.getDialog_info().getForce_video() == 1) {//强制看视频
                        showForcedAdReward(entity, false, listener);
                    } else {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                } else {
                    BoxTrackerReporter.reportEvent("b_click_ad_error", null);
                    RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                        @Override
                        public void onAdClick(String entry) {

                        }

                        @Override
                        public void onAdFailed(String entry) {
                            if (listener != null) {
                                listener.onNext();
                            }
                        }

                        @Override
                        public void onReward(String userId, boolean isValid) {
                            Logger.debug("DialogHelper", "showAnswerErrorDialog onReward");
                            // isValid false means the video was left before the reward point, so
                            // the user is told the revive failed and the flow continues with the
                            // next question.
                            if (!isValid) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,复活失败", Toast.LENGTH_LONG);
                                if (listener != null) {
                                    listener.onNext();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onRevive();
                                }
                            }
                        }

                        @Override
                        public void onAdShow(String entry) {

                        }
                    }, 362100, null);
                }
            }
        });


        // Flag 3 sizes the ad box from the screen width. For example, 1080 px gives contentWidth
        // 1020 and 1020 * 25 / 32 = 796 by integer division, so the box is 1020 × 776 with 20 dp
        // margins on the left, right and top (60 px at density 3).
        if (AppConfig.uiWindowFlag == 3) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            contentWidth = screenWidth - 60;
            int heightContent = contentWidth * 25 / 32;
            RelativeLayout ad_relative = dialog.findViewById(R.id.ad_img);
            LinearLayout ad_view = dialog.findViewById(R.id.ad_view);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contentWidth, heightContent - 20);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            Logger.debug("xqz", ">>px " + px);
            layoutParams.leftMargin = px;
            layoutParams.rightMargin = px;
            layoutParams.topMargin = px;
            ad_relative.setLayoutParams(layoutParams);
            // The feed ad is shown only if the layout left ad_view visible. Its view is first
            // detached from any previous parent, because a View may have only one parent and
            // addView would throw otherwise.
            if (ad_view.getVisibility() == View.VISIBLE) {//有广告
                UnionFeedAd unionFeedAd = RewardVideoManager.getInstance().getFeedAd();
                if (unionFeedAd != null) {
                    ad_view.removeAllViews();
                    if (unionFeedAd.getView() != null) {
                        if (unionFeedAd.getView().getParent() != null) {
                            ((ViewGroup) unionFeedAd.getView().getParent()).removeView(unionFeedAd.getView());
                        }
                        ad_view.addView(unionFeedAd.getView());
                    }
                    unionFeedAd.render();
                    BoxTrackerReporter.reportEvent("u_show_feed_ad", null);
                }

                // Replaces the listener set above, adding release of the feed ad to the same
                // timer, spin and stay-time clean-up.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (errorBg != null) {
                            errorBg.clearAnimation();
                        }
                        if (unionFeedAd != null) {
                            unionFeedAd.release();
                        }
                        long staTime = System.currentTimeMillis() - showTime;
                        Map<String, String> value = new HashMap<>();
                        value.put("duration", String.valueOf(staTime));
                        value.put("type", "error");
                        BoxTrackerReporter.reportEvent("u_stay_time", value);
                    }
                });
            }
        } else if (AppConfig.uiWindowFlag == 4) {//banner
            LinearLayout ad_view = dialog.findViewById(R.id.ad_view);

            // Banner request for one ad with express size 600 by 0 and template 100; these values
            // go straight to the ad SDK.
            UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                    .setSlotId(368100L)
                    .setAdCount(1)
                    .setExpressViewSize(600f, 0f)
                    .setTemplate(100)
                    .build();

            // A ready banner from loadBannerAd is used when there is one. Otherwise fetchBannerAd
            // loads one asynchronously, and the one-element array lets the anonymous callback
            // store it where the dismiss listener can release it, since captured locals must be
            // effectively final.
            final UnionBannerAd bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(unionAdSlot);
            final UnionBannerAd[] fetchedBannerAd = {null};
            if (bannerAd != null) {
                bannerAd.render();
                if (bannerAd.getView() != null) {
                    if (bannerAd.getView().getParent() != null) {
                        ((ViewGroup) bannerAd.getView().getParent()).removeView(bannerAd.getView());
                    }
                    ad_view.addView(bannerAd.getView());
                    BoxTrackerReporter.reportEvent("u_show_banner_ad", null);
                }
            } else {
                AdUnionTool.getAdTool().getAdManager().fetchBannerAd(unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> bannerAdList) {
                        // Only the first banner of the list is used; it is rendered, and attached
                        // only when it has a view.
                        if (bannerAdList != null && bannerAdList.get(0) != null) {
                            fetchedBannerAd[0] = bannerAdList.get(0);
                            bannerAdList.get(0).render();
                            if (bannerAdList.get(0).getView() != null) {
                                if (bannerAdList.get(0).getView().getParent() != null) {
                                    ((ViewGroup) bannerAdList.get(0).getView().getParent()).removeView(bannerAdList.get(0).getView());
                                }
                                ad_view.addView(bannerAdList.get(0).getView());
                                BoxTrackerReporter.reportEvent("u_show_banner_ad", null);
                            }
                        }
                    }
                });
            }

            // Replaces the earlier dismiss listener (a Dialog keeps only one). It cancels the
            // timer, releases the loaded or fetched banner, and reports the stay time.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (bannerAd != null) {
                        bannerAd.release();
                    }
                    if (fetchedBannerAd[0] != null) {
                        fetchedBannerAd[0].release();
                    }
                    long staTime = System.currentTimeMillis() - showTime;
                    Map<String, String> value = new HashMap<>();
                    value.put("duration", String.valueOf(staTime));
                    value.put("type", "error");
                    BoxTrackerReporter.reportEvent("u_stay_time", value);
                }
            });
        }

        // With both cancel flags off, back presses and outside taps do nothing, so the dialog
        // closes only through its own buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 回答正确奖励弹窗
     */
    private static void showAnswerRightDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        // Correct-answer dialog for uiWindowFlag values other than 0. reward_type "cash" shows the
        // reward in yuan and anything else as whole coins. A three-second countdown gates the
        // claim button, which forces a video or calls onClaimReward; the double button plays an
        // optional video that leads to onVideoReward. Flags 3 and 4 add a feed or banner ad as in
        // showAnswerFailDialog.
        Logger.debug("xqz", "showAnswerRightDialog  ConfigFromServer.reward_toast_flag  " + AppConfig.rewardToastFlag);
        final long showTime = System.currentTimeMillis();
        // For reward 0.5 with type cash, mTotalNum becomes 0 and the text is "+0.50元". For 120.0
        // of another type, tempMoney becomes 0 and the text is "+120金币". The (int) cast truncates,
        // so 12.9 coins show as 12, and a cash reward of exactly 0 falls to "+0金币".
        int mTotalNum = (int) entity.getReward();
        double tempMoney = entity.getReward();
        String money = String.format("%.2f", tempMoney);
        if ("cash".equals(entity.getDialog_info().getReward_type())) {
            mTotalNum = 0;
        } else {
            tempMoney = 0;
        }
        final String txt_reward;
        if (tempMoney == 0) {
            txt_reward = "+" + mTotalNum + "金币";
        } else {
            if (mTotalNum == 0) {
                txt_reward = "+" + money + "元";
            } else {
                txt_reward = "+" + mTotalNum + "金币=" + money + "元现金";
            }
        }
        BoxTrackerReporter.reportEvent("b_success_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        if (AppConfig.uiWindowFlag == 1 || AppConfig.uiWindowFlag == 2) {
            dialog.setContentView(R.layout.dialog_answer_right_new_layout);
        } else if (AppConfig.uiWindowFlag == 3) {
            dialog.setContentView(R.layout.dialog_answer_right_layout1);
        } else {
            dialog.setContentView(R.layout.dialog_answer_right_layout2);
        }
        TitleView titleView = dialog.findViewById(R.id.title_view);
        titleView.hideContent();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        window.setAttributes(params);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        ImageView iv_right_bg = dialog.findViewById(R.id.iv_right_bg);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        anim.setInterpolator(new LinearInterpolator());
        if (anim != null) {
            iv_right_bg.startAnimation(anim);
        } else {
            iv_right_bg.setAnimation(anim);
            iv_right_bg.startAnimation(anim);
        }

        TextView tv_tips = dialog.findViewById(R.id.tv_tips);

        // The tips line shows the server title only when it is non-empty; otherwise GONE removes
        // its space.
        if (!TextUtils.isEmpty(entity.getDialog_info().getStrTitleInfo())) {//显示文字
            tv_tips.setText(entity.getDialog_info().getStrTitleInfo());
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        // The same reward text is used whichever layout uiWindowFlag picked.
        tv_reward.setText(txt_reward);
        final TextView tv_answer_right_btn = dialog.findViewById(R.id.tv_answer_right_btn);
        final TextView getRewardBtn = dialog.findViewById(R.id.tv_get_reward);
        TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);
        tv_total_money.setText(String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getBalance()));

        // Same shared countdown as the fail dialog: the claim button reads 3s, 2s and 1s, then the
        // descs text, and its taps are ignored while the counter is above 0.
        countdownSeconds = 3;
        getRewardBtn.setText(String.format("%ds", countdownSeconds));

        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                getRewardBtn.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0 && !TextUtils.isEmpty(entity.getDialog_info().getPBtnsInfo().getDescs())) {
                    getRewardBtn.setText(entity.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // Stops the timer and the spin and reports u_stay_time with type success; the flag 3 and
        // flag 4 branches replace it to release their ads.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (iv_right_bg != null) {
                    iv_right_bg.clearAnimation();
                }
                long staTime = System.currentTimeMillis() - showTime;
                Map<String, String> value = new HashMap<>();
                value.put("duration", String.valueOf(staTime));
                value.put("type", "success");
                BoxTrackerReporter.reportEvent("u_stay_time", value);
            }
        });
        //双倍领取
        dialog.findViewById(R.id.lay_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, shows the double-reward toast, then plays the video. A failed ad
                // or a skipped video calls onNext. A valid view calls onVideoReward and reports
                // the ad reward, which needs a non-null ad_reward_info.
                dialog.dismiss();
                Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                BoxTrackerReporter.reportEvent("b_click_ad_reward", null);

                RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                    @Override
                    public void onAdClick(String entry) {

                    }

                    @Override
                    public void onAdFailed(String entry) {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }

                    @Override
                    public void onReward(String userId, boolean isValid) {
                        if (!isValid) {
                            ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            if (listener != null) {
                                listener.onNext();//下一题
                            }
                        } else {
                            if (listener != null) {
                                listener.onVideoReward();
                            }
                            // The four ad_reward_info fields identify the rewarded question for
                            // the server; the null last argument is passed through unchanged.
                            RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(), entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                        }
                    }

                    @Override
                    public void onAdShow(String entry) {
                        HashMap<String, String> eventValue = new HashMap<>();
                        eventValue.put("dialogType", "oldDialog");
                        BoxTrackerReporter.reportEvent("b_show_video", eventValue);
                    }
                }, 362100, null);
            }
        });
        //点击领取按钮
        getRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim button does nothing until the counter has reached 0. force_video 1
                // turns the claim into a forced video with the double-reward toast.
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();
                if (entity.getDialog_info().getForce_video() == 1) {//强制看视频
                    showForcedAdReward(entity, true, listener);
                } else {
                    if (listener != null) {
                        listener.onClaimReward();
                    }
                }
            }
        });
        // Flag 3 sizes the ad box and embeds the shared feed ad exactly as in the fail dialog.
        if (AppConfig.uiWindowFlag == 3) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            contentWidth = screenWidth - 60;
            int heightContent = contentWidth * 25 / 32;
            RelativeLayout ad_relative = dialog.findViewById(R.id.ad_img);
            LinearLayout ad_view = dialog.findViewById(R.id.ad_view);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contentWidth, heightContent - 20);
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            Logger.debug("xqz", ">>px " + px);
            layoutParams.leftMargin = px;
            layoutParams.rightMargin = px;
            layoutParams.topMargin = px;
            ad_relative.setLayoutParams(layoutParams);
            if (ad_view.getVisibility() == View.VISIBLE) {//有广告
                UnionFeedAd unionFeedAd = RewardVideoManager.getInstance().getFeedAd();
                if (unionFeedAd != null) {
                    ad_view.removeAllViews();
                    if (unionFeedAd.getView() != null) {
                        if (unionFeedAd.getView().getParent() != null) {
                            ((ViewGroup) unionFeedAd.getView().getParent()).removeView(unionFeedAd.getView());
                        }
                        ad_view.addView(unionFeedAd.getView());
                    }
                    unionFeedAd.render();
                    BoxTrackerReporter.reportEvent("u_show_feed_ad", null);
                }
                // Replaces the earlier listener so the feed ad is also released when the dialog
                // closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (unionFeedAd != null) {
                            unionFeedAd.release();
                        }
                        long staTime = System.currentTimeMillis() - showTime;
                        Map<String, String> value = new HashMap<>();
                        value.put("duration", String.valueOf(staTime));
                        value.put("type", "success");
                        BoxTrackerReporter.reportEvent("u_stay_time", value);
                    }
                });
            }
        } else if (AppConfig.uiWindowFlag == 4) {
            LinearLayout ad_view = dialog.findViewById(R.id.ad_view);

            UnionAdSlot unionAdSlot = new UnionAdSlot.Builder()
                    .setSlotId(368100L)
                    .setAdCount(1)
                    .setExpressViewSize(600f, 0f)
                    .setTemplate(100)
                    .build();

            // Same banner handling as the fail dialog: a ready ad when loadBannerAd returns one,
            // otherwise an asynchronous fetch kept in fetchedBannerAd for release.
            final UnionBannerAd bannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(unionAdSlot);
            final UnionBannerAd[] fetchedBannerAd = {null};
            if (bannerAd != null) {
                bannerAd.render();
                if (bannerAd.getView() != null) {
                    if (bannerAd.getView().getParent() != null) {
                        ((ViewGroup) bannerAd.getView().getParent()).removeView(bannerAd.getView());
                    }
                    ad_view.addView(bannerAd.getView());
                    BoxTrackerReporter.reportEvent("u_show_banner_ad", null);
                }
            } else {
                AdUnionTool.getAdTool().getAdManager().fetchBannerAd(unionAdSlot, new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {

                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> bannerAdList) {
                        if (bannerAdList != null && bannerAdList.get(0) != null) {
                            fetchedBannerAd[0] = bannerAdList.get(0);
                            bannerAdList.get(0).render();
                            if (bannerAdList.get(0).getView() != null) {
                                if (bannerAdList.get(0).getView().getParent() != null) {
                                    ((ViewGroup) bannerAdList.get(0).getView().getParent()).removeView(bannerAdList.get(0).getView());
                                }
                                ad_view.addView(bannerAdList.get(0).getView());
                                BoxTrackerReporter.reportEvent("u_show_banner_ad", null);
                            }
                        }
                    }
                });
            }

            // Replaces the earlier dismiss listener. It cancels the timer, releases the loaded or
            // fetched banner, and reports the stay time.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (bannerAd != null) {
                        bannerAd.release();
                    }
                    if (fetchedBannerAd[0] != null) {
                        fetchedBannerAd[0].release();
                    }
                    long staTime = System.currentTimeMillis() - showTime;
                    Map<String, String> value = new HashMap<>();
                    value.put("duration", String.valueOf(staTime));
                    value.put("type", "success");
                    BoxTrackerReporter.reportEvent("u_stay_time", value);
                }
            });
        }

        dialog.show();
    }

    /**
     * 集市答题错误弹唱
     */
    private static void showMarketErrorDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        // Review-mode wrong-answer dialog. Its single button closes it and calls onNext; no sound,
        // reward or report is involved, and back and outside taps are off.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_error_layout);
        // Removing the decor view's padding lets the layout use the whole window content area.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        dialog.show();
    }

    /**
     * 集市答题对的弹窗
     */
    private static void showMarketRightDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        // Review-mode correct-answer dialog, built like showMarketErrorDialog; its only button
        // closes it and calls onNext, so no reward is claimed from here.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_market_right_layout);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        dialog.show();
    }

    /**
     * Guide dialog for dialogType 4. content shows the server message with the reward highlighted,
     * and content_2 shows next_extract inside the get_reward_text_2 template. Both buttons only
     * dismiss, and the dismiss listener calls onNext, so every way of closing moves on.
     */
    private static void showGuideWithdrawDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        Logger.debug("DialogHelper", "submitAnswer showGuideWithdrawDialog");
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        TextView content = dialog.findViewById(com.video.box.R.id.content);

        TextView content_2 = dialog.findViewById(R.id.content_2);
        String tempLabel1 = entity.getDialog_info().getStrMessageInfo();
        // buildColoredText highlights the spec's text at 20 sp in #FDD305 inside the label. The
        // reward is matched as getReward() + "", so a double 5.0 is looked for as "5.0". If
        // building throws, the plain label is set instead.
        try {
            ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
            specs.add(new RichTextHelper.ColoredTextSpec(entity.getReward() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FDD305"), true));
            CharSequence richText = RichTextHelper.buildColoredText(context, tempLabel1, specs);
            content.setText(richText);
        } catch (Exception exception) {
            content.setText(tempLabel1);
        }
        // String.format fills the template's placeholder with next_extract as text, and the same
        // text is then highlighted.
        String tempLabel2 = String.format(context.getResources().getString(R.string.get_reward_text_2), entity.getNext_extract() + "");
        try {
            ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
            specs.add(new RichTextHelper.ColoredTextSpec(entity.getNext_extract() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FDD305"), true));
            CharSequence richText = RichTextHelper.buildColoredText(context, tempLabel2, specs);
            content_2.setText(richText);
        } catch (Exception exception) {
            content_2.setText(tempLabel2);
        }
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        dialog.show();
    }

    /**
     * Withdraw dialog for dialogType 3 with title and message from dialog_info. The right button
     * also posts the key_my_page tab event. Either button dismisses, and the dismiss listener
     * calls onNext.
     */
    private static void showAnswerWithdrawDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.answer_withdraw_dialog);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        TextView titleS = dialog.findViewById(org.litepal.R.id.title);
        TextView content = dialog.findViewById(R.id.tv_desc);
        titleS.setText(entity.getDialog_info().getStrTitleInfo());
        content.setText(entity.getDialog_info().getStrMessageInfo());
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TaskClickHelper.postTabEvent("key_my_page");
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        dialog.show();
    }

    /**
     * Plays a video the user is pushed to watch. The ad type is 362103 when
     * AppConfig.canForceClose is 1 and 362102 otherwise, passed straight to showRewardVideo.
     * showToast controls both the toast before the video and the skipped-video toast;
     * correct-answer dialogs pass true and wrong-answer dialogs false. A failed ad or a skipped
     * video calls onNext, and a valid view calls onVideoReward and reports the ad reward.
     */
    private static void showForcedAdReward(final AnswerEntity entity, boolean showToast, final AnswerDialogListener listener) {
        int adType;
        if (AppConfig.canForceClose == 1) {
            adType = 362103;
        } else {
            adType = 362102;
        }
        if (showToast) {
            Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        }
        BoxTrackerReporter.reportEvent("b_click_ad_reward_force", null);

        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
            @Override
            public void onAdClick(String entry) {
            }

            @Override
            public void onAdFailed(String entry) {
                if (listener != null) {
                    listener.onNext();
                }
            }

            @Override
            public void onReward(String userId, boolean isValid) {
                if (!isValid) {
                    if (showToast) {
                        ToastUtils.show(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                    }
                    if (listener != null) {
                        listener.onNext();
                    }
                } else {
                    if (listener != null) {
                        listener.onVideoReward();
                    }
                    RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(), entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                }
            }

            @Override
            public void onAdShow(String entry) {

            }
        }, adType, null);
    }

    /**
     * Error dialog for a failed answer request. It plays the error sound, shows des or keeps the
     * layout's text when des is empty, and its only button closes it and calls onNext. Back and
     * outside taps are off.
     */
    public static void showExceptionDialog(final Context context, final String des, final AnswerDialogListener listener) {
        BoxTrackerReporter.reportEvent("b_show_exception_dialog", null);

        MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.error);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout_2);


        TextView strTitleInfo = dialog.findViewById(R.id.tv_strTitleInfo);
        if (!TextUtils.isEmpty(des)) {
            strTitleInfo.setText(des);
        }

        TextView ib_watch_ad = dialog.findViewById(R.id.ib_watch_ad);
        ib_watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Seconds left on the countdown of whichever countdown dialog opened last. Each such dialog
     * sets it to 3 before starting its timer, ticks lower it to -1, and the gated buttons read it;
     * values of 0 or below mean the gate is open.
     */
    private static int countdownSeconds = 0;

    /**
     * 答错了弹出的弹窗
     */
    private static void showAnswerErrorDialog(final Context context, final AnswerEntity entity, final AnswerDialogListener listener) {

        // Wrong-answer dialog for uiWindowFlag 0. With AppConfig.rewardToastFlag 1 it uses the
        // shared reward popup in its TYPE_FAIL form. Otherwise it builds the classic error layout
        // with the same countdown-gated next button and watch-ad button as showAnswerFailDialog.
        Logger.debug("xqz", "showAnswerErrorDialog ConfigFromServer.reward_toast_flag " + AppConfig.rewardToastFlag);
        final long showTime = System.currentTimeMillis();
        if (AppConfig.rewardToastFlag == 1) {
            String strMessageInfo = entity.getDialog_info().getStrMessageInfo();
            // lastEntry must be set before showRewardAdDialog runs, because that method reads its
            // dialogType while building the TYPE_FAIL views.
            lastEntry = entity;
            showRewardAdDialog(context, strMessageInfo, "", TYPE_FAIL, new RewardAdListener() {
                @Override
                public void onRewardClick() {//按钮
                    // The popup's button: dialogType 2 moves on without a video, and any other
                    // type plays a revive video whose show is reported with dialogType TYPE_FAIL.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }

                    if (entity.getDialog_info().getDialogType() == 2) {
                        BoxTrackerReporter.reportEvent("b_click_error_next", null);
                        if (listener != null) {
                            listener.onNext();
                        }
                    } else {
                        BoxTrackerReporter.reportEvent("b_click_ad_error", null);
                        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                            @Override
                            public void onAdClick(String entry) {

                            }

                            @Override
                            public void onAdFailed(String entry) {
                                if (listener != null) {
                                    listener.onNext();
                                }
                            }

                            @Override
                            public void onReward(String userId, boolean isValid) {
                                Logger.debug("DialogHelper", "showAnswerErrorDialog onReward");
                                if (!isValid) {
                                    ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,复活失败", Toast.LENGTH_LONG);
                                    if (listener != null) {
                                        listener.onNext();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onRevive();
                                    }
                                }
                            }

                            @Override
                            public void onAdShow(String entry) {
                                HashMap<String, String> eventValue = new HashMap<>();
                                eventValue.put("dialogType", TYPE_FAIL);
                                BoxTrackerReporter.reportEvent("b_show_video", eventValue);
                            }
                        }, 362100, null);
                    }


                }

                @Override
                public void onClose() {//关闭按钮
                    // The close control is wired only when the popup's countdown ends. It closes
                    // the popup and moves on without any video.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onNext();
                    }
                }
            });
        } else {
            BoxTrackerReporter.reportEvent("b_fail_dialog_show", null);
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.dialog_answer_error_layout);
            TitleView titleView = dialog.findViewById(R.id.title_view);
            titleView.hideContent();
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(params);

            final ImageView errorBg = dialog.findViewById(R.id.iv_error_bg);
            TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);
            tv_total_money.setText(String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getBalance()));
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            anim.setInterpolator(new LinearInterpolator());
            if (anim != null) {
                errorBg.startAnimation(anim);
            } else {
                errorBg.setAnimation(anim);
                errorBg.startAnimation(anim);
            }

            final TextView next_reward_num = dialog.findViewById(R.id.next_reward_num);
            final TextView nextMusic = dialog.findViewById(R.id.tv_next_music);
            final TextView ib_watch_ad = dialog.findViewById(R.id.ib_watch_ad);
            if (entity.getDialog_info().getDialogType() == 2) {
                nextMusic.setVisibility(View.GONE);
                next_reward_num.setVisibility(View.GONE);
            }
            // next_reward_num shows the message with next_extract highlighted at 14 sp in #FFD504;
            // if building throws, the plain message is used.
            String tempLabel = entity.getDialog_info().getStrMessageInfo();
            try {
                ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
                specs.add(new RichTextHelper.ColoredTextSpec(entity.getNext_extract() + "", DensityUtils.sp2px(context, 14), Color.parseColor("#FFD504"), true));
                CharSequence richText = RichTextHelper.buildColoredText(context, tempLabel, specs);
                next_reward_num.setText(richText);
            } catch (Exception e) {
                next_reward_num.setText(entity.getDialog_info().getStrMessageInfo());
            }
            // The watch-ad button's label comes from PBtnsInfo desc, while the countdown's last
            // label uses descs.
            ib_watch_ad.setText(entity.getDialog_info().getPBtnsInfo().getDesc());
            countdownSeconds = 3;
            nextMusic.setText(String.format("%ds", countdownSeconds));

            // Same timer as the fail dialog: the label reads 3s, 2s and 1s, then descs when
            // non-empty, and the counter stops at -1.
            final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countdownSeconds < 0) {
                        return;
                    }
                    nextMusic.setText(String.format("%ds", countdownSeconds));
                    if (countdownSeconds == 0 && !TextUtils.isEmpty(entity.getDialog_info().getPBtnsInfo().getDescs())) {
                        nextMusic.setText(entity.getDialog_info().getPBtnsInfo().getDescs());
                    }
                    countdownSeconds--;
                }

                @Override
                public void onFinish() {
                }
            };
            timer.start();
            // Stops the timer and the spin and reports u_stay_time with type error when the dialog
            // closes by any path.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (errorBg != null) {
                        errorBg.clearAnimation();
                    }
                    long staTime = System.currentTimeMillis() - showTime;
                    Map<String, String> value = new HashMap<>();
                    value.put("duration", String.valueOf(staTime));
                    value.put("type", "error");
                    BoxTrackerReporter.reportEvent("u_stay_time", value);
                }
            });
            nextMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countdownSeconds > 0) {
                        return;
                    }
                    dialog.dismiss();
                    if (entity.getDialog_info().getForce_video() == 1) {
                        showForcedAdReward(entity, false, listener);
                    } else {
                        if (listener != null) {
                            listener.onNext();
                        }
                    }
                }
            });
            // dialogType 2 skips or forces a video like the next button. Other types play a revive
            // video, where only a valid view calls onRevive.
            ib_watch_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (entity.getDialog_info().getDialogType() == 2) {
                        BoxTrackerReporter.reportEvent("b_click_error_next", null);

                        if (entity.getDialog_info().getForce_video() == 1) {
                            showForcedAdReward(entity, false, listener);
                        } else {
                            if (listener != null) {
                                listener.onNext();
                            }
                        }

                    } else {
                        BoxTrackerReporter.reportEvent("b_click_ad_error", null);
                        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                            @Override
                            public void onAdClick(String entry) {
                            }

                            @Override
                            public void onAdFailed(String entry) {
                                if (listener != null) {
                                    listener.onNext();
                                }
                            }

                            @Override
                            public void onReward(String userId, boolean isValid) {
                                Logger.debug("DialogHelper", "showAnswerErrorDialog onReward");
                                if (!isValid) {
                                    ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,复活失败", Toast.LENGTH_LONG);
                                    if (listener != null) {
                                        listener.onNext();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onRevive();
                                    }
                                }
                            }

                            @Override
                            public void onAdShow(String entry) {
                            }
                        }, 362100, null);
                    }
                }
            });


            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    /**
     * 答对了弹出的弹窗
     */
    private static void showAnswerRewardDialog(Context context, AnswerEntity entity, final AnswerDialogListener listener) {
        // Correct-answer dialog for uiWindowFlag 0. The reward text is built as in
        // showAnswerRightDialog. With rewardToastFlag 1 it uses the reward popup in TYPE_SUCCESS
        // form with the server title as tip. Otherwise it builds the classic right layout with a
        // countdown-gated claim button and a double-reward video button.
        Logger.debug("xqz", "showAnswerRightDialog  ConfigFromServer.reward_toast_flag  " + AppConfig.rewardToastFlag);
        final long showTime = System.currentTimeMillis();
        int mTotalNum = (int) entity.getReward();
        double tempMoney = entity.getReward();
        String money = String.format("%.2f", tempMoney);
        if ("cash".equals(entity.getDialog_info().getReward_type())) {
            mTotalNum = 0;
        } else {
            tempMoney = 0;
        }

        final String txt_reward;
        if (tempMoney == 0) {
            txt_reward = "+" + mTotalNum + "金币";
        } else {
            if (mTotalNum == 0) {
                txt_reward = "+" + money + "元";
            } else {
                txt_reward = "+" + mTotalNum + "金币=" + money + "元现金";
            }
        }
        if (AppConfig.rewardToastFlag == 1) {
            showRewardAdDialog(context, txt_reward, entity.getDialog_info().getStrTitleInfo(), TYPE_SUCCESS, new RewardAdListener() {
                @Override
                public void onRewardClick() {//双倍领取按钮的点击
                    // Double-reward path: closes the popup, toasts, then plays the video. A valid
                    // view calls onVideoReward and reports the ad reward; anything else calls
                    // onNext.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                    BoxTrackerReporter.reportEvent("b_click_ad_reward", null);
                    RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                        @Override
                        public void onAdClick(String entry) {

                        }

                        @Override
                        public void onAdFailed(String entry) {
                            if (listener != null) {
                                listener.onNext();
                            }
                        }

                        @Override
                        public void onReward(String userId, boolean isValid) {
                            if (!isValid) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                                if (listener != null) {
                                    listener.onNext();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onVideoReward();
                                }
                                RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(), entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                            }
                        }

                        @Override
                        public void onAdShow(String entry) {
                            HashMap<String, String> eventValue = new HashMap<>();
                            eventValue.put("dialogType", TYPE_SUCCESS);
                            BoxTrackerReporter.reportEvent("b_show_video", eventValue);
                        }
                    }, 362100, null);
                }

                @Override
                public void onClose() {//关闭按钮
                    // Close control, wired when the popup's countdown ends. force_video 1 turns it
                    // into a forced video with toasts; otherwise the reward is claimed with
                    // onClaimReward.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    if (entity.getDialog_info().getForce_video() == 1) {
                        showForcedAdReward(entity, true, listener);
                    } else {
                        if (listener != null) {
                            listener.onClaimReward();
                        }
                    }

                }
            });
        } else {
            // Classic branch: the claim button is gated by the shared countdown, and
            // tv_answer_right_btn starts the double-reward video.
            BoxTrackerReporter.reportEvent("b_success_dialog_show", null);
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.dialog_answer_right_layout);
            TitleView titleView = dialog.findViewById(R.id.title_view);
            titleView.hideContent();
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            params.dimAmount = 0.8f;
            dialog.getWindow().setAttributes(params);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


            ImageView iv_right_bg = dialog.findViewById(R.id.iv_right_bg);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            anim.setInterpolator(new LinearInterpolator());
            if (anim != null) {
                iv_right_bg.startAnimation(anim);
            } else {
                iv_right_bg.setAnimation(anim);
                iv_right_bg.startAnimation(anim);
            }

            TextView tv_tips = dialog.findViewById(R.id.tv_tips);

            if (!TextUtils.isEmpty(entity.getDialog_info().getStrTitleInfo())) {//显示文字
                tv_tips.setText(entity.getDialog_info().getStrTitleInfo());
                tv_tips.setVisibility(View.VISIBLE);
            } else {
                tv_tips.setVisibility(View.GONE);
            }
            TextView tv_reward = dialog.findViewById(R.id.tv_reward);
            tv_reward.setText(txt_reward);
            final TextView tv_answer_right_btn = dialog.findViewById(R.id.tv_answer_right_btn);
            final TextView getRewardBtn = dialog.findViewById(R.id.tv_get_reward);
            TextView tv_total_money = dialog.findViewById(R.id.tv_total_money);
            tv_total_money.setText(String.format("%.2f元", new BigDecimal(AccountManager.getInstance().getCoins() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + AccountManager.getInstance().getBalance()));

            // Resets the shared counter before this timer starts, giving the same 3s, 2s, 1s
            // sequence as the other right dialogs.
            countdownSeconds = 3;
            getRewardBtn.setText(String.format("%ds", countdownSeconds));
            final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countdownSeconds < 0) {
                        return;
                    }
                    getRewardBtn.setText(String.format("%ds", countdownSeconds));
                    if (countdownSeconds == 0 && !TextUtils.isEmpty(entity.getDialog_info().getPBtnsInfo().getDescs())) {
                        getRewardBtn.setText(entity.getDialog_info().getPBtnsInfo().getDescs());
                    }
                    countdownSeconds--;
                }

                @Override
                public void onFinish() {
                }
            };

            timer.start();
            // Stops the timer and the spin and reports u_stay_time with type success.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (iv_right_bg != null) {
                        iv_right_bg.clearAnimation();
                    }
                    long staTime = System.currentTimeMillis() - showTime;
                    Map<String, String> value = new HashMap<>();
                    value.put("duration", String.valueOf(staTime));
                    value.put("type", "success");
                    BoxTrackerReporter.reportEvent("u_stay_time", value);
                }
            });
            tv_answer_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then toasts and plays the double-reward video; its show is
                    // reported with dialogType oldDialog.
                    dialog.dismiss();
                    Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                    BoxTrackerReporter.reportEvent("b_click_ad_reward", null);

                    RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                        @Override
                        public void onAdClick(String entry) {

                        }

                        @Override
                        public void onAdFailed(String entry) {
                            if (listener != null) {
                                listener.onNext();
                            }
                        }

                        @Override
                        public void onReward(String userId, boolean isValid) {
                            if (!isValid) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                                if (listener != null) {
                                    listener.onNext();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onVideoReward();
                                }
                                RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(), entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                            }
                        }

                        @Override
                        public void onAdShow(String entry) {
                            HashMap<String, String> eventValue = new HashMap<>();
                            eventValue.put("dialogType", "oldDialog");
                            BoxTrackerReporter.reportEvent("b_show_video", eventValue);
                        }
                    }, 362100, null);
                }
            });
            getRewardBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the counter is above 0; force_video 1 turns the claim
                    // into a forced video.
                    if (countdownSeconds > 0) {
                        return;
                    }
                    dialog.dismiss();
                    if (entity.getDialog_info().getForce_video() == 1) {
                        showForcedAdReward(entity, true, listener);
                    } else {
                        if (listener != null) {
                            listener.onClaimReward();
                        }
                    }
                }
            });
            dialog.show();
        }
    }


    private static void showLotteryAnswerRightDialog(final Context context, final AnswerEntity entity,
                                                     final AnswerDialogListener listener) {
        // Correct-answer dialog for dialogType 11. A pointer swings over a multiplier dial until
        // the withdraw button stops it in the band for dialog_info's ratio. It then shows the
        // doubled reward, and two seconds later plays the double-reward video, closing the dialog
        // when the video ends. The claim button below works as in the other right dialogs, gated
        // by the shared countdown.
        Logger.debug("xqz", "showAnswerRightDialog  ConfigFromServer.reward_toast_flag  " + AppConfig.rewardToastFlag);
        final long showTime = System.currentTimeMillis();
        int mTotalNum = (int) entity.getReward();
        double tempMoney = entity.getReward();
        String money = String.format("%.2f", tempMoney);
        if ("cash".equals(entity.getDialog_info().getReward_type())) {
            mTotalNum = 0;
        } else {
            tempMoney = 0;
        }

        final String txt_reward;
        if (tempMoney == 0) {
            txt_reward = "+" + mTotalNum + "金币";
        } else {
            if (mTotalNum == 0) {
                txt_reward = "+" + money + "元";
            } else {
                txt_reward = "+" + mTotalNum + "金币=" + money + "元现金";
            }
        }

        BoxTrackerReporter.reportEvent("b_success_dialog_show", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lottery_answer_right_layout);
        TitleView titleView = dialog.findViewById(R.id.title_view);
        titleView.hideContent();
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(params);


        ImageView iv_right_bg = dialog.findViewById(R.id.iv_right_bg);
        // rotate_anim_slow is used instead of rotate_anim for this dialog's background spin.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim_slow);
        anim.setInterpolator(new LinearInterpolator());
        if (anim != null) {
            iv_right_bg.startAnimation(anim);
        } else {
            iv_right_bg.setAnimation(anim);
            iv_right_bg.startAnimation(anim);
        }


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        TextView tv_reward = dialog.findViewById(R.id.tv_reward);
        tv_reward.setText(txt_reward);
        final TextView getRewardBtn = dialog.findViewById(R.id.tv_get_reward);

        final TextView tv_double = dialog.findViewById(R.id.tv_double);
        // tv_double shows the ratio between "x" and "倍"; the withdraw tap makes it visible when
        // the pointer stops.
        tv_double.setText("x" + entity.getDialog_info().getRatio() + "倍");

        countdownSeconds = 3;
        getRewardBtn.setText(String.format("%ds", countdownSeconds));
        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    return;
                }
                getRewardBtn.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0 && !TextUtils.isEmpty(entity.getDialog_info().getPBtnsInfo().getDescs())) {
                    getRewardBtn.setText(entity.getDialog_info().getPBtnsInfo().getDescs());
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {
            }
        };

        timer.start();
        // Handler on the calling thread's looper, used only for the delayed video. Removing its
        // callbacks on dismiss keeps the video from starting if the dialog closes within the
        // two-second delay.
        final Handler handler = new Handler();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                long staTime = System.currentTimeMillis() - showTime;
                Map<String, String> value = new HashMap<>();
                value.put("duration", String.valueOf(staTime));
                value.put("type", "success");
                BoxTrackerReporter.reportEvent("u_stay_time", value);
            }
        });
        ImageView img_line = dialog.findViewById(R.id.img_line);
        // The rotation pivot is 22 dp by 66 dp from the view's top-left corner, so the pointer
        // turns about that point rather than its centre; the pivot is set again before the final
        // snap.
        img_line.setPivotX(DensityUtils.dip2px(context, 22));
        img_line.setPivotY(DensityUtils.dip2px(context, 66));

        TextView tv_hint = dialog.findViewById(R.id.tv_hint);

        if (!TextUtils.isEmpty(entity.getDialog_info().getStrTitleInfo())) {//显示文字
            tv_hint.setText(entity.getDialog_info().getStrTitleInfo());
            tv_hint.setVisibility(View.VISIBLE);
        } else {
            tv_hint.setVisibility(View.INVISIBLE);
        }
        TextView tv_reward_double = dialog.findViewById(R.id.tv_reward_double);
        // The doubled amount comes from dialog_info's ad_reward and is shown in yuan.
        tv_reward_double.setText("+" + entity.getDialog_info().getAd_reward() + "元");
        final RelativeLayout lay_2 = dialog.findViewById(R.id.lay_2);
        final LinearLayout lay_1 = dialog.findViewById(R.id.lay_1);
        lay_1.setVisibility(View.VISIBLE);
        lay_2.setVisibility(View.GONE);
        // The first animator swings from -135° to 135° in 300 ms and back, forever, through
        // REVERSE and INFINITE with SquareInterpolator. The set starts it and schedules animator2
        // after it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(img_line, "rotation", -135f, 135f);
        animator.setInterpolator(new SquareInterpolator());
        animator.setDuration(300);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(img_line, "rotation", 135f, -135f);
        animator2.setDuration(300);
        animator2.setInterpolator(new ReciprocalInterpolator());
        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setRepeatMode(ValueAnimator.REVERSE);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator2).after(animator);
        animatorSet.start();
        // One-element arrays let the click listener keep state between calls: clicked makes the
        // stop happen once, and rotation holds the chosen final angle.
        final boolean[] clicked = {false};
        final TextView tv_withdraw = dialog.findViewById(R.id.tv_withdraw);
        final float[] rotation = {0};
        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first tap counts; later taps return at once.
                if (clicked[0]) {
                    return;
                }
                BoxTrackerReporter.reportEvent("u_click_double", null);
                clicked[0] = true;
                // cancel leaves the pointer at its current angle, which is read below as
                // fromDegree. Hiding the claim button keeps the claim path from being used once
                // the doubling has started.
                animatorSet.cancel();
                getRewardBtn.setVisibility(View.INVISIBLE);
                // Vibrates for 200 ms through the top activity when one exists; vibrate needs the
                // VIBRATE permission.
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity != null) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                }
                tv_withdraw.setBackgroundResource(R.drawable.withdraw_btn_finish);
                tv_double.setVisibility(View.VISIBLE);
                Logger.debug("rotation111", "   " + img_line.getRotation());

                // 指针停在与倍数对应的区间内
                float toDegree = entity.getDialog_info().getRatio();
                float fromDegree = img_line.getRotation();
                // Band per ratio in degrees: 1.25 or 1.5 keep [-135, -12); 2 keeps [-12, 72); 2.5
                // or 3 keep [78, 102); 3.5 keeps [108, 118); 4 keeps [122, 135); any other ratio
                // uses the first band. If the pointer already sits in the band it stays there;
                // otherwise a random angle is drawn.
                if (toDegree == 1.25 || toDegree == 1.5) {
                    // Outside this band the angle is -(75 - r * 60) for r in [0, 1), which runs
                    // from -75 up to just under -15; r = 0.5 gives -45°.
                    if (fromDegree >= -135 && fromDegree < -12) {
                        rotation[0] = fromDegree;
                    } else {

                        //[-75,-15]
                        rotation[0] = (float) -(75 - Math.random() * (75 - 15));
                    }

                } else if (toDegree == 2) {

                    // For example, ratio 2 with the pointer at 100° is outside the band, so r =
                    // 0.5 gives -12 + 45 = 33°.
                    if (fromDegree >= -12 && fromDegree < 72) {
                        rotation[0] = fromDegree;
                    } else {
                        rotation[0] = (float) (-12 + Math.random() * (90));
                    }

                } else if (toDegree == 2.5 || toDegree == 3) {

                    // r = 0.5 gives 78 + 10 = 88°.
                    if (fromDegree >= 78 && fromDegree < 102) {
                        rotation[0] = fromDegree;
                    } else {
                        rotation[0] = (float) (78 + Math.random() * (20));
                    }

                } else if (toDegree == 3.5) {
                    // r = 0.5 gives 108 + 5 = 113°.
                    if (fromDegree >= 108 && fromDegree < 118) {
                        rotation[0] = fromDegree;
                    } else {
                        rotation[0] = (float) (108 + Math.random() * (10));
                    }

                } else if (toDegree == 4) {
                    // r = 0.5 gives 122 + 5 = 127°.
                    if (fromDegree >= 122 && fromDegree < 135) {
                        rotation[0] = fromDegree;
                    } else {
                        rotation[0] = (float) ((122 + Math.random() * (10)));
                    }
                } else {
                    // Ratios not listed above, such as 1, fall back to the 1.25 and 1.5 band.
                    if (fromDegree >= -135 && fromDegree < -12) {
                        rotation[0] = fromDegree;
                    } else {
                        //[-75,-15]
                        rotation[0] = (float) -(75 - Math.random() * (75 - 15));
                    }
                }

                img_line.setPivotX(DensityUtils.dip2px(context, 22));
                img_line.setPivotY(DensityUtils.dip2px(context, 66));

                Logger.debug("rotation111", rotation[0] + "   " + img_line.getRotation());
                // A 5 ms animation from the current angle to the chosen one acts as a near-instant
                // snap; its set is kept so the delayed runnable can cancel it.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(img_line, "rotation", fromDegree, rotation[0]);
                animator1.setDuration(5);
                animator1.setRepeatCount(0);
                final AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.play(animator1);
                animatorSet1.start();
                // lay_1 is swapped for lay_2, which scales from 0 to full size about its own
                // centre over 800 ms with an overshoot.
                lay_1.setVisibility(View.GONE);
                lay_2.setVisibility(View.VISIBLE);
                ScaleAnimation animation = new ScaleAnimation(
                        0.0f, 1.0f, 0.0f, 1.0f,

                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(800);
                animation.setRepeatCount(0);
                animation.setInterpolator(new OvershootInterpolator());
                animation.setRepeatMode(Animation.REVERSE);
                lay_2.setAnimation(animation);
                // Two seconds after the stop the double-reward video plays. This dialog stays open
                // during the video and is dismissed in onAdFailed and onReward, after the listener
                // call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatorSet1.cancel();
                        tv_double.clearAnimation();
                        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                        BoxTrackerReporter.reportEvent("u_show_ad", null);

                        RewardVideoManager.getInstance().showRewardVideo(new RewardVideoManager.RewardVideoListener() {
                            @Override
                            public void onAdClick(String entry) {

                            }

                            @Override
                            public void onAdFailed(String entry) {
                                if (listener != null) {
                                    listener.onNext();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onReward(String userId, boolean isValid) {
                                // A skipped video moves on; a valid one calls onVideoReward and
                                // reports the ad reward before the dialog closes.
                                if (!isValid) {
                                    ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                                    if (listener != null) {
                                        listener.onNext();
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onVideoReward();
                                    }
                                    RewardRequestUtil.reportAdReward(entity.getAd_reward_info().getAd_type(), entity.getAd_reward_info().getTask_order_num(), entity.getAd_reward_info().getTask_level(), entity.getAd_reward_info().getQuestion_id(), null);
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onAdShow(String entry) {
                                HashMap<String, String> eventValue = new HashMap<>();
                                eventValue.put("dialogType", "oldDialog");
                                BoxTrackerReporter.reportEvent("b_show_video", eventValue);
                            }
                        }, 362100, null);
                    }
                }, 2000);

            }
        });

        getRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same claim path as showAnswerRightDialog; taps are ignored while the shared
                // counter is above 0.
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();
                if (entity.getDialog_info().getForce_video() == 1) {
                    showForcedAdReward(entity, true, listener);
                } else {
                    if (listener != null) {
                        listener.onClaimReward();
                    }
                }
            }
        });
        dialog.show();
    }


    /**
     * Reward popup for non-answer rewards using the caller's tipType. It reports
     * b_show_task_dialog, with ad_type when ad_reward_info exists, builds the reward text as the
     * answer dialogs do, plays the right sound and opens showRewardAdDialog. The popup's button
     * hands the entity to RewardFlowHelper.playRewardVideo. Its close control runs playForcedVideo
     * only when force_video is 1 and otherwise just closes.
     */
    public static void showTaskRewardDialog(final Context context, final AnswerEntity entity, final String tipType) {
        Logger.debug("xqz", "showTaskRewardDialog  answerEntity " + entity);
        if (entity != null && entity.getAd_reward_info() != null) {
            HashMap<String, String> eventValue = new HashMap<>();
            eventValue.put("ad_type", entity.getAd_reward_info().getAd_type());
            BoxTrackerReporter.reportEvent("b_show_task_dialog", eventValue);
        } else {
            BoxTrackerReporter.reportEvent("b_show_task_dialog", null);
        }
        // From here getReward and dialog_info's reward type are read directly, so entity and its
        // dialog_info must be non-null.
        int mTotalNum = (int) entity.getReward();
        double tempMoney = entity.getReward();
        String money = String.format("%.2f", tempMoney);
        if ("cash".equals(entity.getDialog_info().getReward_type())) {
            mTotalNum = 0;
        } else {
            tempMoney = 0;
        }
        final String txt_reward;
        if (tempMoney == 0) {
            txt_reward = "+" + mTotalNum + "金币";
        } else {
            if (mTotalNum == 0) {
                txt_reward = "+" + money + "元";
            } else {
                txt_reward = "+" + mTotalNum + "金币=" + money + "元现金";
            }
        }

        MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.right);


        showRewardAdDialog(context, txt_reward, "", tipType, new RewardAdListener() {
            @Override
            public void onRewardClick() {//按钮
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                RewardFlowHelper.playRewardVideo(entity, tipType);
            }

            @Override
            public void onClose() {//关闭按钮
                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
                // Close with force_video 1 still leads to a video through RewardFlowHelper; any
                // other value ends the flow when the popup closes.
                if (entity != null && entity.getDialog_info() != null) {
                    if (entity.getDialog_info().getForce_video() == 1) {
                        RewardFlowHelper.playForcedVideo(entity, tipType);
                    }
                }
            }
        });
    }


    /**
     * Prompt showing the total balance in the get_reward_text_7 template with the amount
     * highlighted. The right button dismisses, reports and posts MessageEvent(2, "key_my_page").
     * The left button only dismisses, and any close clears the background spin.
     */
    public static void showNewWithdrawGuideDialog(Context context) {
        BoxTrackerReporter.reportEvent("b_show_new_withdraw_guide", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_guide_dialog);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        final ImageView iv_reward_bg = dialog.findViewById(R.id.iv_reward_bg);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        anim.setInterpolator(new LinearInterpolator());
        if (anim != null) {
            iv_reward_bg.startAnimation(anim);
        } else {
            iv_reward_bg.setAnimation(anim);
            iv_reward_bg.startAnimation(anim);
        }
        TextView content = dialog.findViewById(com.video.box.R.id.content);

        // The rounded coin value goes through a string and back to Double before the balance is
        // added. For example, 250,000 coins give "2.5"; with a balance of 1.2 the total is 3.7,
        // shown as "3.70".
        String money = new BigDecimal(AccountManager.getInstance().getCoins() / 100000.0F).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        Double d = Double.valueOf(money) + AccountManager.getInstance().getBalance();
        String tempLabel = String.format(content.getResources().getString(R.string.get_reward_text_7), String.format("%.2f", d));
        ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
        specs.add(new RichTextHelper.ColoredTextSpec(String.format("%.2f", d), DensityUtils.sp2px(context, 16), Color.parseColor("#FDD305"), true));
        CharSequence temp = RichTextHelper.buildColoredText(context, tempLabel, specs);
        content.setText(temp);

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("b_withdraw_guide_click", null);
                MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (iv_reward_bg != null) {
                    iv_reward_bg.clearAnimation();
                }
            }
        });
        dialog.show();
    }


    /**
     * First-run guide. It loads AppConfig.guideNewsImg, falling back to a default image on error,
     * and shows the firstTask count highlighted in the guide sentence. The right button reports
     * and dismisses, and the caller's listener receives the dismiss.
     */
    public static void showNewUserGuideDialog(Context context, final DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);

        BoxTrackerReporter.reportEvent("u_show_new_guid", null);

        dialog.setContentView(R.layout.guide_new_user_dialog2);
        ImageView firstTaskUrl = dialog.findViewById(R.id.first_task_url);
        ImageLoader.loadWithError(firstTaskUrl, AppConfig.guideNewsImg, R.drawable.guide_default_img);
        TextView tv_task_guide = dialog.findViewById(R.id.tv_task_guide);

        // Example: firstTask 5 gives "猜对5首歌歌词即可提现" with "5" highlighted at 14 sp in #FFD421.
        String tempLabel = "猜对" + AppConfig.firstTask + "首歌歌词即可提现";
        ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
        specs.add(new RichTextHelper.ColoredTextSpec(AppConfig.firstTask + "", DensityUtils.sp2px(context, 14), Color.parseColor("#FFD421"), true));
        CharSequence content = RichTextHelper.buildColoredText(context, tempLabel, specs);
        tv_task_guide.setText(content);

        TextView right = dialog.findViewById(com.video.box.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("u_click_new_guid", null);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });
        dialog.show();
        // The cancel flags are set after show(); they still apply to every later back press or
        // outside tap.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }


    /**
     * Shows a custom centred toast for a daily-reward response. The JSON's data object is mapped
     * to an AnswerEntity, and its desc and dialog title fill a layout inflated with the top
     * activity. Nothing shows when there is no live top activity. Any exception, including one
     * from a response without a data object, is caught and nothing is shown.
     */
    public static void showDailyRewardToast(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
            if (null == answerEntity) {
                return;
            }
            // The inflater comes from the top activity, so that activity must exist and be neither
            // finishing nor destroyed; the toast itself uses the application context.
            if (null == ActivityStack.getInstance().getTopActivity() || ActivityStack.getInstance().getTopActivity().isDestroyed() || ActivityStack.getInstance().getTopActivity().isFinishing()) {
                return;
            }
            Toast toast = new Toast(BaseApplication.getContext());
            View view = LayoutInflater.from(ActivityStack.getInstance().getTopActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView tv_desc = view.findViewById(R.id.tv_desc);
            tv_desc.setText(answerEntity.getDesc());
            TextView tvRewardGold = view.findViewById(R.id.tv_reward_gold);
            tvRewardGold.setText(answerEntity.getDialog_info().getStrTitleInfo());

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            Map<String, String> eventValue = new HashMap<>();
            BoxTrackerReporter.reportEvent("click_daily_reward_dialog_video", eventValue);
        } catch (Exception e) {

        }
    }


    /**
     * isVideoReward is true when the close icon or the guess button closed the box dialog, and
     * false when the reward adapter's action did.
     */
    public interface BoxRewardListener {
        void onBoxClosed(boolean isVideoReward);
    }

    /**
     * Box-reward list dialog. The lucky list fills a vertical RecyclerView. The adapter's reward
     * action, the close icon and the guess button each dismiss and notify listener. A null
     * dataBean shows nothing.
     */
    public static void showBoxRewardDialog(Activity context, final LottieEntry.DataBean dataBean, final BoxRewardListener listener) {
        if (null == dataBean) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        // Window animations are set on the window, so the style gives the dialog its enter and
        // exit animations.
        dialog.getWindow().setWindowAnimations(R.style.box_reward_dialog_animal);
        BoxTrackerReporter.reportEvent("u_show_box_dialog", null);
        dialog.setContentView(R.layout.box_reward_dialog);
        ImageView ivCloseBox = dialog.findViewById(R.id.iv_close_box);
        ImageView iv_guess_btn = dialog.findViewById(R.id.iv_guess_btn);
        RecyclerView recyclerBox = dialog.findViewById(R.id.recycler_box);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerBox.setLayoutManager(linearLayoutManager);
        BoxRewardItemAdapter mBoxRewardAdapter = new BoxRewardItemAdapter(context, dataBean.getLucky_list());
        recyclerBox.setAdapter(mBoxRewardAdapter);

        mBoxRewardAdapter.setOnRewardActionListener(new BoxRewardItemAdapter.OnRewardActionListener() {
            @Override
            public void onRewardAction(boolean isVideoReward) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBoxClosed(false);
                }
            }
        });
        ivCloseBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBoxClosed(true);
                }
            }
        });
        iv_guess_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBoxClosed(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Full-window sign-in result with its own window animations. It shows dialog_info's count,
     * shows the dialog, plays the right sound and returns it; tv_continue only dismisses.
     */
    public static Dialog createSignDialog(Context context, FragmentSignEntry.DataBean dataBean) {
        Dialog dialog = new Dialog(context, R.style.FragmentDialog);
        dialog.setContentView(R.layout.fragment_sign_dialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogFragmentWindowAnim);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        tvDesc.setText(dataBean.getDialog_info().getCount() + "");
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.right);
        return dialog;

    }

    /**
     * Lottery-fragment result. The type string picks the image, count text and label:
     * extract_fragment and phone_fragment show the bare count, cash appends 元, and an unknown type
     * keeps the layout's defaults. type must be non-null, because a switch on a null String
     * throws.
     */
    public static Dialog createLotteryDialog(Context context, FragmentLotteryEntry.DataBean.DialogInfoBean dataBean) {
        Dialog dialog = new Dialog(context, R.style.FragmentDialog);
        dialog.setContentView(R.layout.fragment_lottery_dialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogFragmentWindowAnim);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);

        ImageView img_title = dialog.findViewById(R.id.img_title);
        TextView tvDesc = dialog.findViewById(R.id.tv_desc);
        TextView tvType = dialog.findViewById(R.id.tv_type);
        switch (dataBean.getType()) {
            case "extract_fragment":
                img_title.setImageResource(R.drawable.fragmnet_dialog_cash_fragment);
                tvDesc.setText(dataBean.getCount() + "");
                tvType.setText("个提现碎片");
                break;
            case "phone_fragment":
                img_title.setImageResource(R.drawable.fragment_dialog_phone);
                tvDesc.setText(dataBean.getCount() + "");
                tvType.setText("个手机碎片");
                break;
            case "cash":
                img_title.setImageResource(R.drawable.fragment_dialog_cash);
                tvDesc.setText(dataBean.getCount() + "元");
                tvType.setText("现金");
                break;
            default:
                break;
        }
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        MediaPlayerManager.getMediaInstance().playRawResource(context, R.raw.right);
        dialog.show();
        return dialog;
    }

    /**
     * Permission dialog that back presses cannot cancel. A non-empty msg replaces the layout text.
     * OK calls PermissionSettings.openAppSettings and dismisses; close only dismisses. It is
     * returned unshown.
     */
    public static Dialog createPermissionDeniedDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView tv_permisstion_content = dialog.findViewById(R.id.tv_permisstion_content);
        TextView btn_close = dialog.findViewById(R.id.btn_close);
        TextView btn_ok = dialog.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(msg)) {
            tv_permisstion_content.setText(msg);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSettings.openAppSettings(context);
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Privacy consent dialog, returned unshown. OK reports b_click_enter and dismisses. Cancel
     * reports b_click_cancel and calls listener.onCancel but leaves the dialog open. The
     * description ends with two tappable links, each opening X5WebViewActivity on an AppConstants
     * host with title extras. Outside taps do not close it.
     */
    public static Dialog createPrivacyDialog(Context context, PrivacyListener listener) {
        Dialog privacyDialog = new Dialog(context, R.style.BaseDialog);
        privacyDialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView privacy_ok_btn = privacyDialog.findViewById(R.id.dialog_ok);
        privacy_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_click_enter", ReportParams.buildParams(null, null, null, null, null));
                privacyDialog.dismiss();

            }
        });
        TextView privacy_cancel_btn = privacyDialog.findViewById(R.id.dialog_cancel);
        privacy_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.reportEvent("b_click_cancel", ReportParams.buildParams(null, null, null, null, null));
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        TextView tv_desc3 = privacyDialog.findViewById(R.id.dialog_description3);
        SpannableString spanString0 = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString spanString1 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spanString2 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // super.updateDrawState applies the link colour and underline, which are then overwritten
        // with #FFD504 and no underline.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("samge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context,
                        AppConstants.getCdnHost(),
                        new X5WebViewActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "隐私政策");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFD504"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE over the whole string makes the full link text one tap target.
        spanString2.setSpan(clickableSpan1, 0, spanString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanString3 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("samge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConstants.getWebHost(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFD504"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线

            }
        };
        spanString3.setSpan(clickableSpan2, 0, spanString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // On screen the order is the desc3 text, the privacy link, the "and" string, then the
        // user-agreement link. LinkMovementMethod routes taps to ClickableSpans; without it the
        // links would not respond.
        tv_desc3.append(spanString0);
        tv_desc3.append(spanString2);
        tv_desc3.append(spanString1);
        tv_desc3.append(spanString3);
        tv_desc3.setMovementMethod(LinkMovementMethod.getInstance());
        privacyDialog.setCanceledOnTouchOutside(false);
        return privacyDialog;
    }

    public interface DialogButtonListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Generic two-button dialog, shown before it is returned. Empty content or desc hides that
     * line, and iconRes 0 or -1 hides the icon. Each button dismisses and then calls
     * buttonListener.
     */
    public static Dialog createLeftRightDialog(Context context, String content, String desc,
                                               String leftText, String rightText,
                                               int iconRes, DialogInterface.OnDismissListener listener, final DialogButtonListener buttonListener) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView tv_content = dialog.findViewById(R.id.content_text);
        TextView tv_left = dialog.findViewById(R.id.btn_left);
        TextView tv_right = dialog.findViewById(R.id.btn_right);

        if (TextUtils.isEmpty(content)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(content);
        }
        tv_left.setText(leftText);
        tv_right.setText(rightText);

        TextView tv_desc = dialog.findViewById(R.id.desc);
        if (TextUtils.isEmpty(desc)) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(desc);
        }

        ImageView img_icon = dialog.findViewById(org.litepal.R.id.icon);
        // 0 is never a valid resource id, and -1 is treated as "no icon" as well.
        if (iconRes == -1 || iconRes == 0) {
            img_icon.setVisibility(View.GONE);
        } else {
            img_icon.setVisibility(View.VISIBLE);
            img_icon.setImageResource(iconRes);
        }

        // The dismiss listener is set only when non-null, so null leaves the dialog without one.
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onLeftClick();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onRightClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * 余额快速兑换
     */
    public static Dialog createGoCashDialog(final Context context) {
        // Quick coin-to-cash exchange. Only whole thousands of coins are offered. The right button
        // posts the amount with the user's yid and toasts the outcome; the left button only
        // dismisses.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.balance_go_cash_dialog);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        TextView content = dialog.findViewById(com.video.box.R.id.content);
        TextView content_2 = dialog.findViewById(R.id.content_2);
        // Integer division floors to a multiple of 1000, so 12,345 coins become 12,000. money is
        // that amount divided by exchangeRate, for example 12,000 / 10,000 = 1.2, printed by money
        // + "" as "1.2". A rate of 0 gives Infinity, or NaN when the amount is also 0.
        final long flash = (int) (AccountManager.getInstance().getCoins()) / 1000 * 1000;
        double mConvertNum = AccountManager.getInstance().exchangeRate;
        double mCoinNum = flash;
        final double money = mCoinNum / mConvertNum;
        String tempLabel1 = String.format(content.getResources().getString(R.string.go_cash_text_1), money + "");
        String tempLabel2 = String.format(content.getResources().getString(R.string.go_cash_text_2), flash + "");
        ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
        specs.add(new RichTextHelper.ColoredTextSpec(money + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FDD305"), true));
        CharSequence temp = RichTextHelper.buildColoredText(context, tempLabel1, specs);
        content.setText(temp);
        content_2.setText(tempLabel2);
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before sending. A response with code 1 refreshes the user info and
                // shows the success toast; any other code fills the fail template with the
                // server's message.
                dialog.dismiss();
                PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("https://api.example/ent/behaviors/flash_coin_exchange")
                        .params("yid", AccountManager.getInstance().getYid())
                        .params("amount", flash + "");
                postRequest.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((String) data);
                    }

                    public void handleResponse(String response) {
                        Logger.debug("flashCoinExchange----------", response);
                        // A body that is not JSON only has its stack trace printed, and no toast
                        // is shown.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("message");
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                AccountManager.getInstance().refreshUserInfo();
                                Toast.makeText(context.getApplicationContext(), context.getString(R.string.flash_coin_exchange_success), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.flash_coin_exchange_fail), msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Transport or API errors show the fail template with the exception's
                        // message.
                        Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.flash_coin_exchange_fail), e.getMessage()), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 提现成功
     */
    public static Dialog createWithdrawSuccessDialog(Context context, WithdrawSuccessEntity entity) {
        // Withdrawal success dialog, shown before it is returned. It reports the amount when
        // entity is present, sets the button text, and highlights cash_num in the title. Both
        // buttons only dismiss.
        if (null != entity) {
            String text = entity.getCash_num() + "";
            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("money", text);
            BoxTrackerReporter.reportEvent("u_show_withdraw_success_dialog", eventParams);
        }
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_reward_cash);
        TextView right = dialog.findViewById(com.video.box.R.id.right);
        right.setText(entity.getBtn_desc());
        TextView content = dialog.findViewById(com.video.box.R.id.content);
        String tempLabel1 = entity.getTitle();
        ArrayList<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
        specs.add(new RichTextHelper.ColoredTextSpec(entity.getCash_num() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#FDD305"), true));
        CharSequence temp = RichTextHelper.buildColoredText(context, tempLabel1, specs);
        content.setText(temp);
        TextView content_2 = dialog.findViewById(R.id.content_2);
        String tempLabel2 = entity.getContent();
        String nextLevel = entity.getNext_level() + "";
        // next_level is matched by its string form inside the content; when it is found it is
        // highlighted, and otherwise the content is set as plain text.
        if (tempLabel2.contains(nextLevel)) {
            ArrayList<RichTextHelper.ColoredTextSpec> specs1 = new ArrayList<>();
            specs1.add(new RichTextHelper.ColoredTextSpec(nextLevel, DensityUtils.sp2px(context, 20), Color.parseColor("#FDD305"), true));
            CharSequence temp1 = RichTextHelper.buildColoredText(context, tempLabel2, specs1);
            content_2.setText(temp1);
        } else {//不支持变色
            content_2.setText(tempLabel2);
        }
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }


    /**
     * Login dialog, shown and returned. The button dismisses, reports, sets
     * FileProviderConfig.empty to "login_weChat" and sends a SendAuth request with scope
     * snsapi_userinfo. If sendReq returns false, a toast is shown. The rules line gets the
     * agreement links.
     */
    public static Dialog createWxLoginDialog(Context context) {
        BoxTrackerReporter.reportEvent("login_dialog_show", null);

        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.wx_login_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //登录
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("login_dialog_wx_click", null);
                Logger.debug("WXTest", "dialog show");
                FileProviderConfig.empty = "login_weChat";
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // The state is "state" followed by the current epoch milliseconds, so it differs
                // for each request.
                req.state = "state" + System.currentTimeMillis();
                if (!new WxApiHolder(context).getApi().sendReq(req)) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setupAgreementLinks(context, (TextView) dialog.findViewById(R.id.tv_user_rules));
        dialog.show();

        return dialog;
    }

    /**
     * 设置服务协议与隐私政策
     */
    private static void setupAgreementLinks(final Context context, TextView view) {
        // Builds the same links as the privacy dialog, starting from login_protected_desc: that
        // text, the privacy link, the "and" string, then the user-agreement link.
        SpannableString spanString0 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString spanString1 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString spanString2 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("samge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context,
                        AppConstants.getCdnHost(),
                        new X5WebViewActivity.IntentConfigurer() {
                            @Override
                            public void configure(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "隐私政策");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFD504"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };
        spanString2.setSpan(clickableSpan1, 0, spanString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanString3 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.debug("samge", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConstants.getWebHost(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFD504"));    //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线

            }
        };
        spanString3.setSpan(clickableSpan2, 0, spanString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        view.append(spanString0);
        view.append(spanString2);
        view.append(spanString1);
        view.append(spanString3);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so the TextView's own long-press handling, such as
        // text selection, does not start.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Tier-3 withdraw result, returned unshown. Title 1 is the reward_cash or reward_coin text,
     * then limit in red, plus the coin word for "cash". Title 2 is the play-next tip,
     * playgame_next in red, then the level word. withdraw_type must be non-null because equals is
     * called on it. Cancel only dismisses, and the caller's listener receives the dismiss.
     */
    public static Dialog createWithdrawTier3Dialog(final Context context, String withdraw_type, String limit, String playgame_next, final DialogInterface.OnDismissListener listener) {
        BoxTrackerReporter.reportEvent("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw3_success);
        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        String typeTips = "";
        if (withdraw_type.equals("cash")) {
            typeTips = context.getResources().getString(R.string.reward_cash);
        } else {
            typeTips = context.getResources().getString(R.string.reward_coin);
        }
        // Example: withdraw_type "cash" and limit "30" give the reward_cash text, a space, "30" in
        // red, then a space and the coin string.
        SpannableString typeTipsSpan = new SpannableString(typeTips + " ");
        SpannableString title1Span = new SpannableString(limit);
        title1Span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, title1Span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString coinSpan = new SpannableString(" " + context.getResources().getString(R.string.coin));

        withdraw_money_title1.append(typeTipsSpan);
        withdraw_money_title1.append(title1Span);
        if (withdraw_type.equals("cash")) {
            withdraw_money_title1.append(coinSpan);
        }

        SpannableString nextTipSpan = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips) + " ");
        SpannableString nextTextSpan = new SpannableString(playgame_next);
        nextTextSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, nextTextSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString nextsTipSpan = new SpannableString(" " + context.getResources().getString(R.string.level));
        withdraw_money_title2.append(nextTipSpan);
        withdraw_money_title2.append(nextTextSpan);
        withdraw_money_title2.append(nextsTipSpan);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * Same titles as tier 3 on its own layout; its cancel also posts MessageEvent(2,
     * "key_answer_page") after dismissing.
     */
    public static Dialog createWithdrawTier2Dialog(final Context context, String withdraw_type, String limit, String playgame_next, final DialogInterface.OnDismissListener listener) {
        BoxTrackerReporter.reportEvent("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw2_success);
        TextView withdraw_money_title1 = dialog.findViewById(R.id.withdraw_money_title1);
        TextView withdraw_money_title2 = dialog.findViewById(R.id.withdraw_money_title2);

        String typeTips = "";
        if (withdraw_type.equals("cash")) {
            typeTips = context.getResources().getString(R.string.reward_cash);
        } else {
            typeTips = context.getResources().getString(R.string.reward_coin);
        }
        SpannableString typeTipsSpan = new SpannableString(typeTips + " ");
        SpannableString title1Span = new SpannableString(limit);
        title1Span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, title1Span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString coinSpan = new SpannableString(" " + context.getResources().getString(R.string.coin));

        withdraw_money_title1.append(typeTipsSpan);
        withdraw_money_title1.append(title1Span);
        if (withdraw_type.equals("cash")) {
            withdraw_money_title1.append(coinSpan);
        }

        SpannableString nextTipSpan = new SpannableString(context.getResources().getString(R.string.paly_game_next_tips) + " ");
        SpannableString nextTextSpan = new SpannableString(playgame_next);
        nextTextSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, nextTextSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString nextsTipSpan = new SpannableString(" " + context.getResources().getString(R.string.level));
        withdraw_money_title2.append(nextTipSpan);
        withdraw_money_title2.append(nextTextSpan);
        withdraw_money_title2.append(nextsTipSpan);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
            }
        });

        return dialog;
    }

    /**
     * Tier-1 withdraw offer, returned unshown: the with_draw_tips text followed by withdraw_money
     * in red. Confirm dismisses, reports and checks the balance before starting a withdrawal.
     * Cancel reports and dismisses.
     */
    public static Dialog createWithdrawTier1Dialog(final Context context, final String withdraw_money, final int rmb, final DialogInterface.OnDismissListener listener) {
        BoxTrackerReporter.reportEvent("b_go_draw_dialog1", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_withdraw1_success);
        TextView withdraw_money_title = dialog.findViewById(R.id.withdraw_money_title);
        SpannableString typeTipsSpan = new SpannableString(context.getResources().getString(R.string.with_draw_tips) + " ");
        SpannableString title1Span = new SpannableString(withdraw_money);
        title1Span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_btn_color)), 0, title1Span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        withdraw_money_title.append(typeTipsSpan);
        withdraw_money_title.append(title1Span);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("b_go_draw_withdraw", new HashMap<String, String>());
                // withdraw_money must parse as a double, or parseDouble throws. A balance below it
                // shows a toast and stops. Amounts up to 1 go through CashWithdrawHelper and
                // larger ones open WxWithdrawActivity with a fee notice, both on the top activity;
                // for example "0.3" uses the helper and "5" the activity.
                if (AccountManager.getInstance().getBalance() < Double.parseDouble(withdraw_money)) {
                    Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Double.parseDouble(withdraw_money) <= 1) {
                    CashWithdrawHelper.startWithdraw(ActivityStack.getInstance().getTopActivity(), Double.parseDouble(withdraw_money), "", "");
                } else {
                    WxWithdrawActivity.startWithDrawActivity(ActivityStack.getInstance().getTopActivity(), withdraw_money, "温馨提示：按照国家相关规定，您的提现收入将被征收20%的手续费。");
                }
            }
        });

        dialog.setOnDismissListener(listener);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> eventValue = new HashMap<>();
                BoxTrackerReporter.reportEvent("b_go_draw_withdraw_cancel", eventValue);
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * Shared reward popup behind the task, answer-success and answer-fail flows. It stores itself
     * in currentDialog and the context in context1, styles itself from tipType, and embeds the
     * feed ad when the layout shows the ad area. It spins a light behind the icon and counts down
     * three seconds before wiring the close controls. The video button calls onRewardClick without
     * dismissing, and the close controls dismiss and then call onClose.
     */
    public static void showRewardAdDialog(Context context, String txt_reward, String strTitleInfo, final String tipType, final RewardAdListener listener) {
        Logger.log("showRewardAdDialog strTitleInfo " + strTitleInfo);
        context1 = context;
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("dialogType", tipType);
        BoxTrackerReporter.reportEvent("b_show_reward_dialog", eventValue);

        // time starts at 4 because the timer's first tick runs at once: ticks take it to 3, 2 and
        // 1 about a second apart, and the fourth, about 3 s after start, reaches 0.
        final int[] time = {4};
        currentDialog = new Dialog(context, R.style.BaseDialog);
        currentDialog.setContentView(R.layout.lottery_popwindow);
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setCancelable(false);
        Window window = currentDialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow);
        window.setBackgroundDrawable(new BitmapDrawable());
        // context must be an Activity, or this cast throws ClassCastException. The window is sized
        // to the display and then to MATCH_PARENT, with FLAG_TRANSLUCENT_STATUS making the status
        // bar translucent.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = currentDialog.getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();
        p.width = d.getWidth();
        currentDialog.getWindow().setAttributes(p);
        Window dialogWindow = currentDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        // The dialog is shown before its views are filled in; the lookups and setters below act on
        // the live dialog.
        if (currentDialog != null && !currentDialog.isShowing()) {
            currentDialog.show();
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        contentWidth = screenWidth - 60;

        TextView desc = currentDialog.findViewById(R.id.go_next);
        TextView descs = currentDialog.findViewById(R.id.desc);
        final RelativeLayout lay_answer2 = currentDialog.findViewById(R.id.go_wallet);
        final TextView tv_time = currentDialog.findViewById(R.id.tv_time);
        final ImageView close_img = currentDialog.findViewById(R.id.close_img);
        final TextView desc_tips = currentDialog.findViewById(R.id.desc_tips2);
        final ImageView img_type = currentDialog.findViewById(R.id.img_type);
        final ImageView img_run = currentDialog.findViewById(R.id.img_run);
        final ImageView play_img = currentDialog.findViewById(R.id.play_img);
        final TextView desc8 = currentDialog.findViewById(R.id.desc);
        img_run.setBackgroundResource(R.drawable.round_img);
        lay_answer2.setBackgroundResource(R.drawable.btn_look_video);
        desc8.setTextColor(context1.getResources().getColor(R.color.color_FFE085));
        desc.setText("看视频3-5倍奖励");

        // StringChecks.isVarified decides whether the title line shows.
        if (StringChecks.isVarified(strTitleInfo)) {
            desc_tips.setVisibility(View.VISIBLE);
            desc_tips.setText(strTitleInfo);
        } else {
            desc_tips.setVisibility(View.GONE);
        }

        // Styling by tipType: guagua mark and red pack get the reward icon, task the task icon,
        // and success the answer icon. Fail swaps the icon, light, button background and text
        // colour. For a lastEntry with dialogType 2, fail also hides the play icon, timer and
        // close icon and relabels the button.
        if (tipType.equals(TYPE_TASK_OR_GUAGUA_MARK) || tipType.equals(TYPE_RED_PACK)) {
            img_type.setBackgroundResource(R.drawable.reward_dialog_icon);
        } else if (tipType.equals(TYPE_TASK)) {
            img_type.setBackgroundResource(R.drawable.task_dialog_icon);
        } else if (tipType.equals(TYPE_SUCCESS)) {
            img_type.setBackgroundResource(R.drawable.answer_dialog_icon);
        } else if (tipType.equals(TYPE_FAIL)) {
            img_type.setBackgroundResource(R.drawable.answer_fail_icon);
            img_run.setBackgroundResource(R.drawable.fail_light);
            lay_answer2.setBackgroundResource(R.drawable.dialog_btn_fail);
            desc8.setTextColor(context1.getResources().getColor(com.video.box.R.color.white));
            desc.setText("看视频复活");
            // lastEntry must be set by the caller beforehand; in the answer flow
            // showAnswerErrorDialog sets it.
            if (lastEntry != null && lastEntry.getDialog_info().getDialogType() == 2) {
                play_img.setVisibility(View.GONE);
                tv_time.setVisibility(View.GONE);
                close_img.setVisibility(View.GONE);
                desc.setText("下一首");
            }
        }

        RelativeLayout ad_relative = currentDialog.findViewById(R.id.ad_img);
        LinearLayout ad_view = currentDialog.findViewById(R.id.ad_view);

        LottieAnimationView mAnimationView = currentDialog.findViewById(R.id.lottie_coin);
        // For example, 1080 px gives contentWidth 1020, a Lottie area of 1020 × 796 and an ad box
        // of 1020 × 776 placed below the content view, with 20 dp side margins.
        int heightContent = contentWidth * 25 / 32;
        mAnimationView.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, heightContent));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, heightContent - 20);
        layoutParams.addRule(RelativeLayout.BELOW, com.video.box.R.id.content);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context1.getResources().getDisplayMetrics());
        Logger.debug("xqz", ">>px " + px);
        layoutParams.leftMargin = px;
        layoutParams.rightMargin = px;
        ad_relative.setLayoutParams(layoutParams);
        // b_show_reward_img is reported only when the ad has a view to attach; b_ad_feed is
        // reported whenever an ad object exists.
        if (ad_view.getVisibility() == View.VISIBLE) {//有广告
            UnionFeedAd unionFeedAd = RewardVideoManager.getInstance().getFeedAd();
            if (unionFeedAd != null) {
                ad_view.removeAllViews();
                if (unionFeedAd.getView() != null) {
                    if (unionFeedAd.getView().getParent() != null) {
                        ((ViewGroup) unionFeedAd.getView().getParent()).removeView(unionFeedAd.getView());
                    }
                    ad_view.addView(unionFeedAd.getView());

                    HashMap<String, String> eventValue1 = new HashMap<>();
                    eventValue1.put("dialogType", tipType);
                    BoxTrackerReporter.reportEvent("b_show_reward_img", eventValue1);
                }
                unionFeedAd.render();
                BoxTrackerReporter.reportEvent("b_ad_feed", ReportParams.buildParams(null, null, null, null, null));
            }
        }
        // A full turn every 2 s about the centre, repeated forever; setFillAfter keeps the last
        // frame if the animation stops.
        Animation circle_anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setFillAfter(true);
        circle_anim.setDuration(2000);
        circle_anim.setRepeatCount(Animation.INFINITE);
        circle_anim.setInterpolator(interpolator);
        img_run.startAnimation(circle_anim);

        // The reward text goes through TextHighlightHelper with ClickHighlightStyle before
        // display.
        descs.setText(TextHighlightHelper.highlight(txt_reward, new ClickHighlightStyle()));
        lay_answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops rapid repeats, so onRewardClick runs once per burst of
                // taps.
                if (!ClickThrottle.isFastClick()) {
                    HashMap<String, String> eventValue = new HashMap<>();
                    eventValue.put("dialogType", tipType);
                    BoxTrackerReporter.reportEvent("b_click_reward_btn", eventValue);
                    if (listener != null) {
                        listener.onRewardClick();
                    }
                }
            }
        });

        // time[0] is 4 here, so the label starts at "3s", and the first tick, which runs at once,
        // writes "3s" again.
        if (time[0] >= 3) {
            tv_time.setText("3s");
        }
        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time[0]--;
                if (time[0] > 0) {
                    tv_time.setText(time[0] + "s");
                } else {
                    // At 0 the label changes per tipType. Task, guagua and red pack clear it and
                    // show the close icon; success and fail relabel it and hide the close icon.
                    // tv_time and close_img then both close the popup and call onClose, and
                    // cancel() stops further ticks.
                    tv_time.setText("1倍领取");
                    if (tipType.equals(TYPE_TASK_OR_GUAGUA_MARK) || tipType.equals(TYPE_RED_PACK) || tipType.equals(TYPE_TASK)) {
                        tv_time.setText("");
                        close_img.setVisibility(View.VISIBLE);
                    } else {
                        if (tipType.equals(TYPE_SUCCESS)) {
                            tv_time.setText("领奖,开始下一首");
                            close_img.setVisibility(View.GONE);
                        } else if (tipType.equals(TYPE_FAIL)) {
                            tv_time.setText("下一首");
                            close_img.setVisibility(View.GONE);
                        }
                    }


                    tv_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentDialog != null) {
                                currentDialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });
                    close_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentDialog != null) {
                                currentDialog.dismiss();
                            }
                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });
                    cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // Closing by any path stops the timer, so no later tick touches the views or wires
        // handlers.
        currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    /**
     * Simpler reward popup that shows "+" + rewardCoin + "元" with a confirm label. Its button
     * posts TaskRefreshMessageEvent and dismisses. It sets context1 but not currentDialog, so
     * refreshRewardDialog never updates it. context must be an Activity for the display cast.
     */
    public static void showRewardCoinDialog(Context context, String rewardCoin) {
        context1 = context;
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("dialogType", "zb");
        BoxTrackerReporter.reportEvent("b_show_reward_dialog", eventValue);

        final int[] time = {4};
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_popwindow2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow2);
        window.setBackgroundDrawable(new BitmapDrawable());
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        contentWidth = screenWidth - 60;

        TextView desc = dialog.findViewById(R.id.go_next);
        TextView descs = dialog.findViewById(R.id.desc);
        final RelativeLayout lay_answer2 = dialog.findViewById(R.id.go_wallet);
        final ImageView img_run = dialog.findViewById(R.id.img_run);
        final TextView desc8 = dialog.findViewById(R.id.desc);
        img_run.setBackgroundResource(R.drawable.round_img);
        desc8.setTextColor(context1.getResources().getColor(R.color.color_FFE085));
        desc.setText("确认领取");

        RelativeLayout ad_relative = dialog.findViewById(R.id.ad_img);
        LinearLayout ad_view = dialog.findViewById(R.id.ad_view);

        LottieAnimationView mAnimationView = dialog.findViewById(R.id.lottie_coin);
        int heightContent = contentWidth * 25 / 32;
        mAnimationView.setLayoutParams(new RelativeLayout.LayoutParams(contentWidth, heightContent));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, heightContent - 20);
        layoutParams.addRule(RelativeLayout.BELOW, com.video.box.R.id.content);
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context1.getResources().getDisplayMetrics());
        Logger.debug("xqz", ">>px " + px);
        layoutParams.leftMargin = px;
        layoutParams.rightMargin = px;
        ad_relative.setLayoutParams(layoutParams);
        if (ad_view.getVisibility() == View.VISIBLE) {//有广告
            UnionFeedAd unionFeedAd = RewardVideoManager.getInstance().getFeedAd();
            if (unionFeedAd != null) {
                ad_view.removeAllViews();
                if (unionFeedAd.getView() != null) {
                    if (unionFeedAd.getView().getParent() != null) {
                        ((ViewGroup) unionFeedAd.getView().getParent()).removeView(unionFeedAd.getView());
                    }
                    ad_view.addView(unionFeedAd.getView());

                }
                unionFeedAd.render();

                // Set only when an ad is embedded; it releases the feed ad when the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (unionFeedAd != null) {
                            unionFeedAd.release();
                        }

                    }
                });
            }
        }
        Animation circle_anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setFillAfter(true);
        circle_anim.setDuration(2000);
        circle_anim.setRepeatCount(Animation.INFINITE);
        circle_anim.setInterpolator(interpolator);
        img_run.startAnimation(circle_anim);

        descs.setText("+" + rewardCoin + "元");
        lay_answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh event is posted before dismissing, so subscribers learn of the claim
                // even though the dialog closes immediately after.
                MessageBus.getDefault().post(new TaskRefreshMessageEvent());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Updates the open reward popup in place with the final reward. It plays the right sound when
     * context1 is known, re-embeds the feed ad, shows desc_tips, replaces the reward text, hides
     * the video button, shows the title, and makes tv_time close the popup and call onClose.
     * Nothing else happens unless currentDialog is showing.
     */
    public static void refreshRewardDialog(int mMaxNum, double money, final RewardAdListener listener) {
        Logger.debug("xqz", "refreshRewardDialog ");
        if (context1 != null) {
            MediaPlayerManager.getMediaInstance().playRawResource(context1, R.raw.right);
        }

        if (currentDialog != null && currentDialog.isShowing()) {
            TextView descs = currentDialog.findViewById(R.id.desc);
            RelativeLayout lay_answer2 = currentDialog.findViewById(R.id.go_wallet);
            final TextView tv_time = currentDialog.findViewById(R.id.tv_time);
            final LinearLayout ad_view = currentDialog.findViewById(R.id.ad_view);

            TextView desc_tips = currentDialog.findViewById(R.id.desc_tips);
            desc_tips.setVisibility(View.VISIBLE);

            if (ad_view.getVisibility() == View.VISIBLE) {//有广告
                UnionFeedAd unionFeedAd = RewardVideoManager.getInstance().getFeedAd();
                if (unionFeedAd != null) {
                    ad_view.removeAllViews();
                    if (unionFeedAd.getView() != null) {
                        ad_view.addView(unionFeedAd.getView());
                    }
                    unionFeedAd.render();
                    HashMap<String, String> eventValue1 = new HashMap<>();
                    eventValue1.put("dialogType", TYPE_TASK_OR_GUAGUA_MARK);
                    BoxTrackerReporter.reportEvent("b_show_reward_img", eventValue1);

                }
            }

            // All three texts can occur here: 300 coins with money 0 give "+300金币", 0 coins with
            // 0.5 give "+0.50元", and 300 with 0.5 give "+300金币=0.50元现金".
            String money1 = String.format("%.2f", money);
            String txt_reward;
            if (money == 0) {
                txt_reward = "+" + mMaxNum + "金币";
            } else {
                if (mMaxNum == 0) {
                    txt_reward = "+" + money1 + "元";
                } else {
                    txt_reward = "+" + mMaxNum + "金币=" + money1 + "元现金";
                }
            }
            descs.setText(txt_reward);

            lay_answer2.setVisibility(View.GONE);
            TextView tv_title = currentDialog.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);
            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });


        }
    }


    /**
     * Listener for showRewardAdDialog. The popup dismisses itself before calling onClose but not
     * before onRewardClick, so implementations close currentDialog there.
     */
    public interface RewardAdListener {
        /**
         * 看视频按钮
         */
        void onRewardClick();

        /**
         * 关闭按钮
         */
        void onClose();

    }


    public interface NewUserListener {
        void onStart();
    }

    /**
     * Welcome dialog for an invited user, which back and outside taps cannot close. It loads the
     * avatar with the logo as placeholder, shows the sender line, wx_num, and num in yellow
     * between the tips1 and tips2 strings. num must be non-null, since its length sets the span
     * end. Start dismisses and calls onStart.
     */
    public static void showNewUserDialog(Context context, String url, String userName, String wx_num, String num, final NewUserListener listener) {
        Logger.debug("DialogHelper", "showNewUserDialog num " + num);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_new_user);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView userIcon = dialog.findViewById(R.id.user_icon);
        ImageLoader.loadWithPlaceholder(userIcon, url, R.drawable.logo);
        TextView nameView = dialog.findViewById(com.video.box.R.id.user_name);
        nameView.setText(userName + "送你一笔助力金");
        TextView crashTips = dialog.findViewById(R.id.crash_tips);

        TextView tips = dialog.findViewById(R.id.tips);
        SpannableString tips1 = new SpannableString(context.getResources().getString(R.string.tips1) + " ");
        SpannableString tips2 = new SpannableString(num + "");
        tips2.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString tips3 = new SpannableString(" " + context.getResources().getString(R.string.tips2));
        tips.append(tips1);
        tips.append(tips2);
        tips.append(tips3);
        crashTips.setText(wx_num);

        TextView mStartView = dialog.findViewById(com.video.box.R.id.start);
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        Logger.debug("DialogHelper", "showNewUserDialog dialog.isShowing() " + dialog.isShowing());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Rating prompt that back and outside taps cannot close. The first button thanks the user and
     * closes; the second calls GuideJumpUtils.jumpToAppStore and closes; the close icon only
     * dismisses. It appears only when GuideJumpUtils.isShowGuideDialog() is true or the
     * GlobalConfig manufacturer equals one of the four names below.
     */
    public static void showEvaluationDialog(Context context) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_evaluation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView mStartView = dialog.findViewById(R.id.evatuation_btn_click1);
        ImageView mStartView2 = dialog.findViewById(R.id.evatuation_btn_click2);
        ImageView close_click = dialog.findViewById(R.id.close_click);
        close_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BaseApplication.getContext(), "感谢你的评价", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        mStartView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideJumpUtils.jumpToAppStore();
                dialog.dismiss();
            }
        });
        Logger.debug("DialogHelper", "showNewUserDialog dialog.isShowing() " + dialog.isShowing() +
                " JumpGuideUtils.isShowGuideDialog() " + GuideJumpUtils.isShowGuideDialog());
        if (!dialog.isShowing()) {
            // Manufacturer names are compared with equals, so the case must match exactly.
            if (GuideJumpUtils.isShowGuideDialog() || GlobalConfig.getInstance().getManufacturer().equals("vivo") || GlobalConfig.getInstance().getManufacturer().equals("OPPO")
                    || GlobalConfig.getInstance().getManufacturer().equals("HUAWEI") || GlobalConfig.getInstance().getManufacturer().equals("Xiaomi")) {
                dialog.show();
            }

        }
    }


    /**
     * Delete confirmation: each button calls its listener method first and then dismisses.
     */
    public static void showDeleteSongDialog(Context context, DeleteSongListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_delete_song);
        dialog.findViewById(R.id.no_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public interface DeleteSongListener {
        void onDelete();

        void onCancel();
    }

    /**
     * Box preview. Icons fill a three-column grid and the title is parsed as HTML. The header
     * image is chosen by id 0 to 4, and other ids keep the layout's image. Only the close icon
     * dismisses it.
     */
    public static void showLottieDialog(Context context, List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> iconBeans, String title, int type, int id) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lottie);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RecyclerView recyclerView = dialog.findViewById(R.id.lottie_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        LottieDialogAdapter adapter = new LottieDialogAdapter(context, iconBeans);
        recyclerView.setAdapter(adapter);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText(Html.fromHtml(title));
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView imageView = dialog.findViewById(R.id.top_img);
        switch (id) {
            case 0:
                imageView.setImageResource(R.drawable.lottie_box_level_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.lottie_box_copper);
                break;
            case 2:
                imageView.setImageResource(R.drawable.lottie_box_silver);
                break;
            case 3:
                imageView.setImageResource(R.drawable.lottie_box_gold);
                break;
            case 4:
                imageView.setImageResource(R.drawable.lottie_box_god);
                break;
            default:
                break;
        }
        dialog.show();
    }

    /**
     * Box-opening result. A Lottie animation picked by icon_type plays at once, and 1.5 s later
     * the reward slides up and fades in with the button. For tx_big with a positive expire time, a
     * countdown runs; at 0 it posts MessageEvent(6, "1") and closes. The button routes by
     * reward_type, and the same event is posted once before showing.
     */
    public static void showLotteryRewardDialog(final Context context, final LottieRewardEntry.DataBean bean, int type) {
        final Dialog dialogCrashSuccess = new Dialog(context, R.style.BaseDialog);
        dialogCrashSuccess.setContentView(R.layout.dialog_lottie_reward);
        dialogCrashSuccess.setCanceledOnTouchOutside(false);
        dialogCrashSuccess.setCancelable(false);
        Window dialogWindow = dialogCrashSuccess.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        //根据类型展示动画
        LottieAnimationView lottieAnimationView = dialogCrashSuccess.findViewById(R.id.lottery);
        TextView textView = dialogCrashSuccess.findViewById(R.id.tv_reward);
        ImageView imgReward = dialogCrashSuccess.findViewById(R.id.img_reward);
        final TextView tvTime = dialogCrashSuccess.findViewById(R.id.tv_time);
        tvTime.setVisibility(View.GONE);
        textView.setText(bean.getReward_desc());
        ImageLoader.load(imgReward, bean.getReward_icon());
        final RelativeLayout layReward = dialogCrashSuccess.findViewById(R.id.lay_reward);
        layReward.setVisibility(View.GONE);
        final View tvBtn = dialogCrashSuccess.findViewById(R.id.tv_btn);
        tvBtn.setVisibility(View.GONE);
        switch (bean.getIcon_type()) {
            case 0:
                // icon_type 0 uses the open image set with the copper animation; values outside 0
                // to 4 leave no animation configured.
                lottieAnimationView.setImageAssetsFolder("images_open");
                lottieAnimationView.setAnimation("data_copper.json");
                break;
            case 1:
                lottieAnimationView.setImageAssetsFolder("images_copper");
                lottieAnimationView.setAnimation("data_copper.json");
                break;
            case 2:
                lottieAnimationView.setImageAssetsFolder("images_silver");
                lottieAnimationView.setAnimation("data_silver.json");
                break;
            case 3:
                lottieAnimationView.setImageAssetsFolder("images_gold");
                lottieAnimationView.setAnimation("data_gold.json");
                break;
            case 4:
                lottieAnimationView.setImageAssetsFolder("images_god");
                lottieAnimationView.setAnimation("data_god.json");
                break;
            default:
                break;
        }
        lottieAnimationView.playAnimation();
        // Main-looper handler: message 1, sent 1500 ms later, reveals the reward. Its messages are
        // removed on dismiss, so a quick close skips the reveal.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    layReward.setVisibility(View.VISIBLE);
                    // A 200 px upward slide and a 0 to 1 fade share one 300 ms duration, since
                    // setDuration on the AnimationSet applies to both children.
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 200, 0);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(alphaAnimation);
                    set.addAnimation(animation);
                    //设置动画的持续时间(毫秒)
                    set.setDuration(300);
                    set.start();
                    layReward.setAnimation(set);
                    tvBtn.setVisibility(View.VISIBLE);

                    // && binds tighter than ||, so the time text shows for tx_big with a positive
                    // expire time, or for delay_tx_small whatever its time.
                    if (bean.getExpire_time() > 0 && Objects.equals(bean.getReward_type(), "tx_big") || Objects.equals(bean.getReward_type(), "delay_tx_small")) {
                        tvTime.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(1, 1500);
        // leftTime drops by 1 per tick, about once a second. The first tick runs at once, so an
        // expire time of 60 is shown as 60 and then as 59 almost immediately.
        final long[] leftTime = {bean.getExpire_time()};
        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (leftTime[0] > 0) {
                    leftTime[0] -= 1;
                    tvTime.setText(TimeFormatUtils.format(leftTime[0]));
                } else {
                    // At 0 the timer posts the refresh event, closes the dialog and cancels
                    // itself.
                    MessageBus.getDefault().post(new MessageEvent(6, "1"));
                    dialogCrashSuccess.dismiss();
                    cancel();
                }

            }

            @Override
            public void onFinish() {
            }
        };
        // reward_type must be non-null, because a switch on a null String throws
        // NullPointerException. tx_big and tx_small use the cash button background. delay_tx_small
        // uses the look-withdraw background with reward_title as time text. Anything else uses the
        // default button.
        switch (bean.getReward_type()) {
            case "tx_big":
                tvBtn.setBackgroundResource(R.drawable.lottie_btn_crash_bg);
                if (bean.getExpire_time() > 0) {
                    tvTime.setText(TimeFormatUtils.format(bean.getExpire_time()));
                    timer.start();
                }
                break;
            case "tx_small":
                tvBtn.setBackgroundResource(R.drawable.lottie_btn_crash_bg);
                break;
            case "delay_tx_small":
                tvBtn.setBackgroundResource(R.drawable.lottie_btn_look_withdraw);
                tvTime.setText(bean.getReward_title());
                break;
            default:
                tvBtn.setBackgroundResource(R.drawable.lottie_btn_bg);
        }
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tx_big opens the no-withdraw notice, tx_small and delay_tx_small post the
                // key_my_page tab event, and anything else posts key_answer_page; the dialog
                // closes in every case.
                switch (bean.getReward_type()) {
                    case "tx_big":
                        showNoWithdrawDialog(context);
                        break;
                    case "tx_small":
                    case "delay_tx_small":
                        MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                        break;
                    default:
                        MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));

                }
                dialogCrashSuccess.dismiss();
            }
        });
        dialogCrashSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (timer != null) {
                    timer.cancel();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
        // Posted each time this dialog opens, before show().
        MessageBus.getDefault().post(new MessageEvent(6, "1"));
        dialogCrashSuccess.show();
    }

    /**
     * Both buttons only dismiss; the dismiss listener posts MessageEvent(2, "key_answer_page"), so
     * every close leads there.
     */
    public static void showNoWithdrawDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_no_withdraw);
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(com.video.box.R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
            }
        });
        dialog.show();
    }

    /**
     * Two-tab friend list. Tab one shows tusun at level 1 and tab two shows tusun2 at level 2,
     * through one adapter switched with setFriends. type "1" opens on tab one and anything else on
     * tab two; type must be non-null. An empty or null list makes the list INVISIBLE and shows the
     * no-data layout with that tab's hint. Invite dismisses and calls InviteHelper.invite.
     */
    public static void showVirusFriendDialog(final Context context, final List<VirusAllEntry.DataBean.FriendsBean> tusun, final List<VirusAllEntry.DataBean.FriendsBean> tusun2, final String type) {
        BoxTrackerReporter.reportEvent("u_click_all_apprentice", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.virus_friend_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        RecyclerView recyclerView = dialog.findViewById(R.id.friend_recycler);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final VirusFriendAdapter virusFriendAdapter = new VirusFriendAdapter(context, tusun, 1);
        recyclerView.setAdapter(virusFriendAdapter);

        final TextView tv_one = dialog.findViewById(R.id.tv_one);
        final TextView tv_tow = dialog.findViewById(R.id.tv_tow);

        final View view_one = dialog.findViewById(R.id.view_one);
        final View view_tow = dialog.findViewById(R.id.view_tow);

        final TextView tv_help = dialog.findViewById(R.id.tv_help);

        final LinearLayout lay_no_data = dialog.findViewById(R.id.lay_no_data);
        // A tab-one tap repeats the tab-one setup done below for type "1".
        dialog.findViewById(R.id.lay_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(Color.parseColor("#F26F28"));
                view_one.setVisibility(View.VISIBLE);

                tv_tow.setTextColor(Color.parseColor("#703D1D"));
                view_tow.setVisibility(View.GONE);
                // A null and an empty list are treated alike; INVISIBLE keeps the list's space so
                // the layout does not jump between tabs.
                if (tusun == null || tusun.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    lay_no_data.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    virusFriendAdapter.setFriends(tusun, 1);
                    lay_no_data.setVisibility(View.GONE);
                }
                tv_help.setText("您还没有收到徒弟，赶紧去收徒吧");
            }
        });

        if (type.equals("1")) {
            tv_one.setTextColor(Color.parseColor("#F26F28"));
            view_one.setVisibility(View.VISIBLE);

            tv_tow.setTextColor(Color.parseColor("#703D1D"));
            view_tow.setVisibility(View.GONE);
            if (tusun == null || tusun.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                lay_no_data.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                virusFriendAdapter.setFriends(tusun, 1);
                lay_no_data.setVisibility(View.GONE);
            }
            tv_help.setText("您还没有收到徒弟，赶紧去收徒吧");
        } else {
            tv_tow.setTextColor(Color.parseColor("#F26F28"));
            view_tow.setVisibility(View.VISIBLE);
            tv_one.setTextColor(Color.parseColor("#703D1D"));
            view_one.setVisibility(View.GONE);
            if (tusun2 == null || tusun2.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                lay_no_data.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                virusFriendAdapter.setFriends(tusun2, 2);
                lay_no_data.setVisibility(View.GONE);
            }
            tv_help.setText("您还没有收到徒孙，赶紧去收徒吧");
        }


        dialog.findViewById(R.id.lay_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tow.setTextColor(Color.parseColor("#F26F28"));
                view_tow.setVisibility(View.VISIBLE);
                tv_one.setTextColor(Color.parseColor("#703D1D"));
                view_one.setVisibility(View.GONE);
                if (tusun2 == null || tusun2.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    lay_no_data.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    virusFriendAdapter.setFriends(tusun2, 2);
                    lay_no_data.setVisibility(View.GONE);
                }
                tv_help.setText("您还没有收到徒孙，赶紧去收徒吧");
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InviteHelper.invite(context);
            }
        });
        dialog.show();
    }


    /**
     * Energy progress dialog. For example, power 30 of total_power 100 shows "30/100" and a title
     * with 70 energy left, while cash is shown with 元. Invite is throttled by
     * ClickThrottle.isRapidClick on the view id, then invites and dismisses.
     */
    public static void showPowerHintDialog(final Context context, int power, int total_power, int cash) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_power_hint_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);
        ((TextView) dialog.findViewById(R.id.tv_progress)).setText(power + "/" + total_power);
        ((TextView) dialog.findViewById(R.id.tv_money)).setText(cash + "元");
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("距离下次提现还差 " + (total_power - power) + " 能量");

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }
                InviteHelper.invite(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Master binding. Without a master name it shows the invite-code form, where typing hides the
     * error. The form's button is throttled and either starts the SendAuth login when logged out,
     * shows an error for empty input, or hands the code, error view and dialog to
     * InviteHelper.bindInviteCode. With a master, its avatar, name, code and money show instead.
     * Both cases show the user's own code with a copy button.
     */
    public static void showBindFriendDialog(final Context context, VirusHomeEntry.DataBean.MasterInfoBean masterInfoBean, final String inviteCode) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.bind_friend_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View layout_invite = dialog.findViewById(R.id.layout_invite);
        View layout_friend = dialog.findViewById(R.id.layout_friend);

        // A null masterInfoBean and an empty master name both count as not bound.
        if (masterInfoBean == null || TextUtils.isEmpty(masterInfoBean.getMaster_name())) {
            layout_invite.setVisibility(View.VISIBLE);
            layout_friend.setVisibility(View.GONE);

            final TextView tv_error = dialog.findViewById(R.id.tv_error);
            final EditText tv_invite_input = dialog.findViewById(R.id.tv_invite_input);

            tv_invite_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tv_error.getVisibility() == View.VISIBLE) {
                        tv_error.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            dialog.findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRapidClick(v.getId())) {
                        return;
                    }
                    if (!AccountManager.getInstance().isLogin()) {
                        BoxTrackerReporter.reportEvent("login_dialog_wx_click", null);
                        Logger.debug("WXTest", "dialog show");
                        FileProviderConfig.empty = "login_weChat";
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "state" + System.currentTimeMillis();
                        if (!new WxApiHolder(context).getApi().sendReq(req)) {
                            Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Input is checked only for null or empty, so a code made of spaces still
                        // reaches bindInviteCode.
                        if (tv_invite_input.getText() == null || TextUtils.isEmpty(tv_invite_input.getText())) {
                            tv_error.setText("请输入邀请码");
                            tv_error.setVisibility(View.VISIBLE);
                        } else {
                            InviteHelper.bindInviteCode(context, tv_error, dialog, tv_invite_input.getText().toString());
                        }

                    }


                }
            });

        } else {
            layout_invite.setVisibility(View.GONE);
            layout_friend.setVisibility(View.VISIBLE);
            CircleImageView img_head = dialog.findViewById(R.id.img_head);
            ImageLoader.loadWithError(img_head, masterInfoBean.getMaster_head(), R.drawable.default_bg);
            ((TextView) dialog.findViewById(R.id.tv_name)).setText(masterInfoBean.getMaster_name());
            ((TextView) dialog.findViewById(R.id.tv_code)).setText(masterInfoBean.getMaster_code());
            ((TextView) dialog.findViewById(R.id.tv_money)).setText(masterInfoBean.getMaster_money() + "元");
        }

        ((TextView) dialog.findViewById(R.id.tv_invite)).setText("我的邀请码:" + inviteCode);

        // Copies inviteCode as plain text labelled "text". Any exception from the clipboard
        // service is caught, and then no toast appears.
        dialog.findViewById(R.id.img_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Logger.debug("DialogHelper", "copyDataToClipboard:" + inviteCode);
                    ClipboardManager cbm = (ClipboardManager) BaseApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("text", inviteCode);
                    cbm.setPrimaryClip(mClipData);
                    ToastUtils.show(BaseApplication.getContext(), "复制成功，快去邀请好友吧", Toast.LENGTH_LONG);
                } catch (Exception e) {

                }
            }
        });

        dialog.show();
    }


    /**
     * Energy-to-cash table that back and outside taps cannot close. The title is HTML with one
     * coloured phrase. invite_extract_list fills a four-column grid with VirusRedAdapter only when
     * it is non-empty. Only the close icon dismisses it.
     */
    public static void showPowerChangeDialog(final Context context, VirusHomeEntry.DataBean.RuleInfoBean dataBean) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_power_change_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(Html.fromHtml("能量达到对应值，<font color = '#E65F16'>立即提现</font> 对应金额"));

        if (null != dataBean && null != dataBean.getInvite_extract_list() && dataBean.getInvite_extract_list().size() > 0) {
            RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new VirusRedAdapter(context, dataBean.getInvite_extract_list()));
        }
        dialog.show();
    }

    /**
     * Withdraw-rules dialog, shown and returned. Outside taps and a tap on layout_content both
     * close it. The grid, the four energy texts and the HTML descriptions are filled only when
     * invite_extract_list is non-empty; an empty desc1 or desc3 keeps the layout's text.
     */
    public static Dialog createWithdrawDialog(final Context context, VirusHomeEntry.DataBean.RuleInfoBean dataBean, String desc1, String desc3) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.get_withdraw_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        if (null != dataBean && null != dataBean.getInvite_extract_list() && dataBean.getInvite_extract_list().size() > 0) {
            RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setAdapter(new VirusRed2Adapter(context, dataBean.getInvite_extract_list()));

            TextView tv_one_power = dialog.findViewById(R.id.tv_one_power);
            TextView tv_one_desc = dialog.findViewById(R.id.tv_one_desc);
            TextView tv_two_power = dialog.findViewById(R.id.tv_two_power);
            TextView tv_two_desc = dialog.findViewById(R.id.tv_two_desc);

            tv_one_power.setText(dataBean.getFriend_invite_energy());
            tv_one_desc.setText(dataBean.getFirend_contribute_energy());
            tv_two_power.setText(dataBean.getSecond_invite_energy());
            tv_two_desc.setText(dataBean.getSecond_contribute_energy());

            TextView desc1View = dialog.findViewById(R.id.desc1);
            TextView desc3View = dialog.findViewById(R.id.desc3);
            if (!TextUtils.isEmpty(desc1)) {
                desc1View.setText(Html.fromHtml(desc1));
            }
            if (!TextUtils.isEmpty(desc3)) {
                desc3View.setText(Html.fromHtml(desc3));
            }
        }

        dialog.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
        return dialog;
    }


    /**
     * Not-ready notice. The title is coloured #E65F16 by RichTextHelper.colorize. type 1 adds the
     * line urging apprentices on, and any other type hides it.
     */
    public static void showNotReadyDialog(final Context context, String title, int type) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.not_ready_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        CharSequence temp = RichTextHelper.colorize(title, Color.parseColor("#E65F16"));
        tv_desc.setText(temp);

        TextView tv_desc2 = dialog.findViewById(R.id.tv_desc2);
        if (type == 1) {
            tv_desc2.setText("快去督促徒弟猜歌吧");
            tv_desc2.setVisibility(View.VISIBLE);
        } else {
            tv_desc2.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Bind-success notice with power and money in #E65F16 inside HTML. Invite is throttled, then
     * dismisses and invites.
     */
    public static void showBindSuccessDialog(final Context context, int power, int money) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.bind_success_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(Html.fromHtml("您的师傅获得" + "<font color= '#E65F16'>" + power + "能量</font>,预计提现<font color= '#E65F16'>" + money + "元</font>"));
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick(v.getId())) {
                    return;
                }
                dialog.dismiss();
                InviteHelper.invite(context);
            }
        });
        dialog.show();
    }


    /**
     * First-time binding guide. tips is shown as HTML; the right button dismisses, reports, and
     * posts MessageEvent(2, "key_virus_page").
     */
    public static void showBindGuideDialog(final Context context, String tips) {
        BoxTrackerReporter.reportEvent("u_show_first_dialog_guide", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.hint_bind_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);
        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.reportEvent("u_click_first_dialog_guide", null);
                MessageBus.getDefault().post(new MessageEvent(2, "key_virus_page"));
            }
        });

        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(Html.fromHtml(tips));

        dialog.show();
    }


    /**
     * OK dismisses and posts MessageEvent(2, "key_task_page_new"); cancel only dismisses.
     */
    public static void showWithdrawNotReadyDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_not_ready_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MessageBus.getDefault().post(new MessageEvent(2, "key_task_page_new"));
            }
        });
        dialog.show();


    }

    /**
     * Help dialog whose only way out is OK, since back and outside taps are disabled.
     */
    public static void showWithdrawHelpDialog(final Context context) {

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_help_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8f;
        dialogWindow.setAttributes(params);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Why a withdrawal is not possible yet: title, the server's reason, and one labelled value
     * (for example "当前猜对歌曲数：" and "12首"). OK dismisses.
     */
    public static void showWithdrawTipDialog(final Context context, String title, String desc, String label, String value) {
        // Unlike most dialogs here, this one keeps the default cancel behaviour, so the back key
        // also closes it.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.withdraw_tip_dialog);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(desc);
        ((TextView) dialog.findViewById(R.id.tv_label)).setText(label);
        ((TextView) dialog.findViewById(R.id.tv_value)).setText(value);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
