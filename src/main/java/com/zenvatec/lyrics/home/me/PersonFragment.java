/*
 * Shows the user's balance, coin count, two grids of withdrawal denominations (regular and task),
 * a reward list and several overlay guides. When the fragment becomes user-visible,
 * loadCashDenominations posts a request; its handleResult fills withdrawItems, taskWithdrawItems
 * and rewardInfos, then refreshWithdrawLists and refreshRewardList bind those lists to adapters
 * that share them by reference. The two withdraw buttons read the entry picked through
 * withdrawSelectedIndex or taskSelectedIndex and choose between a login dialog, tip dialogs,
 * toasts or a withdraw screen. Event-bus messages and AccountManager callbacks trigger reloads,
 * guides and scrolling, and onDestroyView undoes the registrations made in onCreateView and
 * setupClickListeners.
 */
package com.zenvatec.lyrics.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.model.HighLight;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.views.GridSpacingItemDecoration;
import com.zenvatec.lyrics.home.me.cash.CashingInfoAdapter;
import com.zenvatec.lyrics.home.me.cash.RewardAdapter;
import com.zenvatec.lyrics.home.me.entity.RewardInfoEntity;
import com.zenvatec.lyrics.home.me.entity.WithdrawItemData;
import com.zenvatec.lyrics.home.me.setting.PersonalSettingsActivity;
import com.zenvatec.lyrics.home.me.setting.SongListActivity;
import com.zenvatec.lyrics.home.me.withdraw.CashingRecordActivity;
import com.zenvatec.lyrics.home.me.withdraw.WxWithdrawActivity;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.AccountManager;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.AppConfig;
import app.lyrics.DialogHelper;
import app.lyrics.DensityUtils;
import app.lyrics.ClickThrottle;
import app.lyrics.CustomerServiceLauncher;
import app.lyrics.RichTextHelper;
import app.lyrics.CashWithdrawHelper;
import app.lyrics.TaskClickHelper;
import app.lyrics.PersonPageHelper;
import app.lyrics.LotteryDialog;
import app.lyrics.MessageBus;
import app.lyrics.GuideLauncher;
import app.lyrics.GuideController;
import app.lyrics.GuideStateListener;
import app.lyrics.GuideLayoutListener;
import app.lyrics.GuidePageSpec;
import app.lyrics.HighlightSpec;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;
import app.lyrics.StringChecks;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class PersonFragment extends BaseFragment implements AccountManager.AccountListener {
    
    private static String TAG = "PersonalFragment";
    private View rootView;

    private TextView txtMyMoney;
    private TextView txtMyCash;
    private TextView txtCashingInfo;
    private TextView txtCashingInfo1;
    private TextView txtCashingNotice;
    private RecyclerView gridCashing;
    private CashingInfoAdapter cashingInfoAdapter;
    private LinearLayout layTaskWithdraw;
    /**
     * Index into withdrawItems of the highlighted regular denomination; it starts at 0 so the
     * first entry counts as chosen until the user taps another, and getWithdrawItem and
     * refreshWithdrawLists read it.
     */
    private int withdrawSelectedIndex = 0;
    /**
     * Same role as withdrawSelectedIndex but for taskWithdrawItems; read by getTaskWithdrawItem
     * and the task grid's tap handler.
     */
    private int taskSelectedIndex = 0;
    /**
     * Filled from the response's "extract_cashs" array; cashingInfoAdapter holds this same list,
     * so clearing and refilling it followed by notifyDataSetChanged updates the grid without a new
     * adapter.
     */
    private ArrayList<WithdrawItemData> withdrawItems = new ArrayList<>();

    private TextView tvConnectKefu;
    private ImageView imgHelp;



    private ImageView ivGuideWithdraw;
    private ImageView ivGuideWithdraw1;
    /**
     * Kept so a running pulse can be cancelled before a new one starts and when the guide is
     * hidden; the task guide uses its own field below.
     */
    private AnimatorSet withdrawGuideAnimator;
    private AnimatorSet taskWithdrawGuideAnimator;
    private ImageButton btnSongList;
    private RecyclerView rewardRecyclerView;
    private NestedScrollView layoutContent;
    private LinearLayout layoutNetEmpty;

    private RewardAdapter rewardAdapter;
    /**
     * Shared with rewardAdapter the same way withdrawItems is shared with the regular grid
     * adapter.
     */
    private ArrayList<RewardInfoEntity> rewardInfos = new ArrayList<>();
    /**
     * Filled from the optional "dl_extract_cashes" array and shared with taskRewardAdapter.
     */
    private ArrayList<WithdrawItemData> taskWithdrawItems = new ArrayList<>();
    /**
     * Set by bus event code 2 and cleared when the user opens the lottery from the reward guide;
     * while true, each refreshRewardList with a non-empty list shows the reward guide again.
     */
    private boolean isRewardPending;
    /**
     * Guide most recently shown by the big, level-pass, tip or reward guides; their click handlers
     * remove whatever this points to at click time.
     */
    private GuideController currentGuide;
    /**
     * Held apart from currentGuide so the post-lottery guide can be removed by its own buttons
     * without touching another guide.
     */
    private GuideController withdrawGuide;
    private RecyclerView taskWithdrawRecycler;
    private CashingInfoAdapter taskRewardAdapter;
    /**
     * Assigned twice in refreshWithdrawLists, first for the regular grid and then for the task
     * grid, so after a first full call it refers to the task grid's manager, which
     * showLevelPassGuide reads children from.
     */
    private GridLayoutManager gridLayoutManager;
    private TextView tvTaskCash;

    private TextView tvCashingRecord;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        // bindViews has to come first: it sets rootView's child fields that setupClickListeners
        // and refreshMoney rely on.
        bindViews();
        setupClickListeners();
        // Registration lets onMessageEvent receive PersonRefreshMessageEvent; onDestroyView
        // unregisters, keeping the two calls paired per view lifetime.
        MessageBus.getDefault().register(this);
        return rootView;
    }


    private void onEnterPage() {
        PersonPageHelper.onPageVisible();
    }

    /**
     * Looks up every view field from rootView, wires the help icon to a dialog, then fills the
     * money texts; refreshMoney returns early if txtMyMoney is still null, so it must run after
     * the lookups here.
     */
    private void bindViews() {
        txtMyMoney = (TextView) rootView.findViewById(R.id.txt_my_money);
        txtMyCash = rootView.findViewById(R.id.txt_my_cash);
        tvConnectKefu = (TextView) rootView.findViewById(R.id.tv_connect_kefu);

        txtCashingInfo = (TextView) rootView.findViewById(R.id.txt_cashing_info);
        txtCashingInfo1 = (TextView) rootView.findViewById(R.id.txt_cashing_info1);
        ivGuideWithdraw = (ImageView) rootView.findViewById(R.id.iv_guide_withdraw);
        ivGuideWithdraw1 = (ImageView) rootView.findViewById(R.id.iv_guide_withdraw1);
        txtCashingNotice = (TextView) rootView.findViewById(R.id.txt_cashing_notice);
        gridCashing = (RecyclerView) rootView.findViewById(R.id.grid_cashing);
        btnSongList = rootView.findViewById(R.id.btn_song_list);
        layoutNetEmpty = rootView.findViewById(R.id.layout_net_empty);
        layoutContent = rootView.findViewById(R.id.layout_content);
        tvTaskCash = rootView.findViewById(R.id.tv_task_cash);
        tvCashingRecord = rootView.findViewById(R.id.tv_cashing_record);
        taskWithdrawRecycler = rootView.findViewById(R.id.task_withdraw_recycler);
        imgHelp = rootView.findViewById(R.id.img_help);
        imgHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showWithdrawHelpDialog(getContext());
            }
        });


        layTaskWithdraw = rootView.findViewById(R.id.lay_task_withdraw);

        // First fill of the balance and coin labels from AccountManager; later updates come
        // through updateAccountInfo.
        refreshMoney();
    }


    //显示无网状态
    private void showNetEmpty(boolean show) {
        // The retry listener is attached each time the panel is shown; setting it again just
        // replaces the previous one. The retry goes through loadCashDenominations, which does
        // nothing while the fragment is not user-visible.
        if (show) {
            layoutContent.setVisibility(View.GONE);
            layoutNetEmpty.setVisibility(View.VISIBLE);
            layoutNetEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCashDenominations("");
                }
            });
        } else {
            layoutContent.setVisibility(View.VISIBLE);
            layoutNetEmpty.setVisibility(View.GONE);
        }

    }

    /**
     * Makes the regular-grid hand icon visible and pulses it by scaling 1 → 1.15 → 1 on both axes
     * over 500 ms, repeating; passing false does nothing. Any earlier animator is cancelled first
     * so two pulses never overlap on the same view.
     */
    private void showWithdrawGuide(boolean enter) {
        if (enter) {
            ivGuideWithdraw.setVisibility(View.VISIBLE);
            if (withdrawGuideAnimator != null) {
                withdrawGuideAnimator.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            withdrawGuideAnimator = animatorSet;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleX", 1, 1.15f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleY", 1, 1.15f, 1);
            // Repeat is set on each child animator because the scale loop must keep going until
            // hideWithdrawGuide cancels the set.
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);

            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            // Raises the icon above its siblings so the pulse draws over the grid.
            ivGuideWithdraw.bringToFront();
            animatorSet.start();
        }
    }

    /**
     * The null check covers calls from setUserVisibleHint or onDestroyView when views were never
     * bound; the visibility check makes repeated calls harmless.
     */
    private void hideWithdrawGuide() {
        if (ivGuideWithdraw == null) {
            return;
        }
        if (ivGuideWithdraw.getVisibility() == View.VISIBLE) {
            // clearAnimation stops view animations only, so the property AnimatorSet is cancelled
            // separately and dropped.
            ivGuideWithdraw.clearAnimation();
            if (withdrawGuideAnimator != null) {
                withdrawGuideAnimator.cancel();
                withdrawGuideAnimator = null;
            }
            ivGuideWithdraw.setVisibility(View.GONE);
        }
    }

    /**
     * Same pulse as showWithdrawGuide, applied to the task grid's icon and tracked in
     * taskWithdrawGuideAnimator.
     */
    private void showTaskWithdrawGuide(boolean enter) {
        if (enter) {
            ivGuideWithdraw1.setVisibility(View.VISIBLE);
            if (taskWithdrawGuideAnimator != null) {
                taskWithdrawGuideAnimator.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            taskWithdrawGuideAnimator = animatorSet;
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithdraw1, "scaleX", 1, 1.15f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithdraw1, "scaleY", 1, 1.15f, 1);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);

            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
            ivGuideWithdraw1.bringToFront();
            animatorSet.start();
        }
    }

    /**
     * Counterpart of hideWithdrawGuide for the task grid's icon and animator.
     */
    private void hideTaskWithdrawGuide() {
        if (ivGuideWithdraw1 == null) {
            return;
        }
        if (ivGuideWithdraw1.getVisibility() == View.VISIBLE) {
            ivGuideWithdraw1.clearAnimation();
            if (taskWithdrawGuideAnimator != null) {
                taskWithdrawGuideAnimator.cancel();
                taskWithdrawGuideAnimator = null;
            }
            ivGuideWithdraw1.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the reward list on each call; the first call creates the adapter over rewardInfos
     * with a vertical layout, later calls only notify it. If a reward guide is pending and there
     * is at least one entry, the guide targets entry 0.
     */
    private void refreshRewardList() {
        rewardRecyclerView = (RecyclerView) rootView.findViewById(R.id.reward_recyclerview);
        if (rewardAdapter == null) {
            rewardAdapter = new RewardAdapter(rewardInfos, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rewardRecyclerView.setLayoutManager(layoutManager);
            rewardRecyclerView.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.notifyDataSetChanged();
        }
        if (isRewardPending && rewardInfos != null && rewardInfos.size() > 0) {
            showRewardGuide(rewardInfos.get(0));
        }
    }

    /**
     * Balance is shown with a "元" suffix; coins above 10000 go through formatWan, so 12345 coins
     * become "1.23万" while exactly 10000 stays "10000".
     */
    private void refreshMoney() {
        if (txtMyMoney == null) {
            return;
        }
        txtMyMoney.setText(AccountManager.getInstance().getBalance() + "元");
        String myCash = "";
        if (AccountManager.getInstance().getCoins() > 10000) {
            myCash = formatWan(AccountManager.getInstance().getCoins());
        } else {
            myCash = String.valueOf(AccountManager.getInstance().getCoins());
        }
        txtMyCash.setText(myCash);
    }

    /**
     * Divides by 10000 in float and formats with two decimals using DecimalFormat's default
     * half-even rounding; 25000 gives "2.50万", and 12345 gives "1.23万".
     */
    public static String formatWan(float price) {
        return new DecimalFormat("0.00").format(price / 10000f) + "万";
    }

    /**
     * Returns null instead of throwing when the index is outside the list, for example before the
     * first load when withdrawItems is empty; the withdraw button treats null as nothing to do.
     */
    private WithdrawItemData getWithdrawItem() {
        try {
            return withdrawItems.get(withdrawSelectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same guard as getWithdrawItem, over taskWithdrawItems and taskSelectedIndex.
     */
    private WithdrawItemData getTaskWithdrawItem() {
        try {
            return taskWithdrawItems.get(taskSelectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers this fragment as an account listener, removed again in onDestroyView, and attaches
     * handlers to the settings, song list, two withdraw, two record and coin-to-cash buttons.
     */
    private void setupClickListeners() {
        //登录成功或账号切换回调监听
        AccountManager.getInstance().addListener(this);

        rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                } else {
                    getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                }
            }
        });

        rootView.findViewById(R.id.btn_song_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                } else {
                    BoxTrackerReporter.reportEvent("b_song_list_click", null);
                    getActivity().startActivity(new Intent(getActivity(), SongListActivity.class));
                }
            }
        });

        // Task withdraw flow, checked in this order: rapid-click throttle, click report, login and
        // tourist check, selected task item, reject tip dialog, commission balance, reject text,
        // already-withdrawn status, then the withdraw screen or helper chosen by denomination.
        rootView.findViewById(R.id.btn_cashing1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick(view.getId())) {
                    return;
                }
                BoxTrackerReporter.reportEvent("b_click_cashing_btn", null);
                if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                    //登录界面
                    DialogHelper.createWxLoginDialog(getActivity());
                    return;
                }
                WithdrawItemData data = getTaskWithdrawItem();
                if (data == null) {
                    return;
                }
                // A tip dialog appears only when both reject_desc and reject_flag are set and the
                // flag is "login" or "balance". Execution continues afterwards, and because
                // reject_desc is non-empty the later reject_desc check toasts and returns, unless
                // the balance check returns first.
                if (StringChecks.isNotEmpty(data.getReject_desc()) && StringChecks.isNotEmpty(data.getReject_flag())) {
                    //展示不满足提示弹窗
                    if (data.getReject_flag().equals("login")) {
                        DialogHelper.showWithdrawTipDialog(getContext(), "已满足登录条件", data.getReject_desc(), "当前猜对歌曲数：", data.getGame_level() + "首");
                    } else if (data.getReject_flag().equals("balance")) {
                        // Coins are divided by 100000 in float and rounded half-up to two places,
                        // then added to the account balance; for example 250000 coins give 2.50,
                        // and with a balance of 1.2 the dialog shows "3.70元".
                        double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        DialogHelper.showWithdrawTipDialog(getContext(), "获得无门槛提现机会", data.getReject_desc(), "我的账户余额：", String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));
                    }
                }

                // Task items are checked against cashCouponBalance from the last response, not the
                // account balance. A 0.3 denomination opens a not-ready dialog; any other
                // denomination shows reject_desc, or "余额不足" when that is empty.
                if (cashCouponBalance < data.getDenomination()) {
                    if (data.getDenomination() == 0.3) {
                        DialogHelper.showWithdrawNotReadyDialog(getContext());
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(data.getReject_desc()) ? "余额不足" : data.getReject_desc(), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (!TextUtils.isEmpty(data.getReject_desc())) {
                    Toast.makeText(BaseApplication.getContext(), data.getReject_desc(), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideTaskWithdrawGuide();
                // Status "-2" only produces a toast; any other status proceeds to a withdraw
                // start.
                if ("-2".equals(data.getStatus())) {
                    Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
                } else {
                    // Denominations above 1 (for example 5) open WxWithdrawActivity with the
                    // item's fields; 1 or below (for example 0.3 or 1) go straight to
                    // CashWithdrawHelper. Both record the extract type first.
                    if (data.getDenomination() > 1) {
                        AccountManager.getInstance().recordExtractType(data.getExtract_type());
                        WxWithdrawActivity.startWithDrawActivity(getActivity(), data.getDenomination(), "personal", data.getType(), data.getWithdraw_tips(),
                                data.getMutable_fields(), data.getNeed_fields(), data.getReject_desc(), data.getClause(), data.getClause_url(), withdrawSelectedIndex != -1);
                    } else {
                        AccountManager.getInstance().recordExtractType(data.getExtract_type());
                        CashWithdrawHelper.startTaskWithdraw(getActivity(), data.getDenomination(), data.getBox_tx_type(), data.getExtract_type(), 1);
                    }

                }
            }
        });

        // Regular withdraw flow; it follows the task flow except that the balance check uses
        // AccountManager's balance and an item without a status is also refused.
        rootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickThrottle.isRapidClick(view.getId())) {
                    return;
                }
                BoxTrackerReporter.reportEvent("b_click_cashing_btn", null);
                if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                    //登录界面
                    DialogHelper.createWxLoginDialog(getActivity());
                    return;
                }

                WithdrawItemData data = getWithdrawItem();
                if (data == null) {
                    return;
                }

                if (StringChecks.isNotEmpty(data.getReject_desc()) && StringChecks.isNotEmpty(data.getReject_flag())) {
                    //展示不满足提示弹窗
                    if (data.getReject_flag().equals("login")) {
                        DialogHelper.showWithdrawTipDialog(getContext(), "已满足登录条件", data.getReject_desc(), "当前猜对歌曲数：", data.getGame_level() + "首");
                    } else if (data.getReject_flag().equals("balance")) {
                        double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        DialogHelper.showWithdrawTipDialog(getContext(), "获得无门槛提现机会", data.getReject_desc(), "我的账户余额：", String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));
                    }
                }


                // The balance check applies only to items without a reject_flag; a flagged item
                // skips it and is stopped by the reject_desc check below.
                if (StringChecks.isEmpty(data.getReject_flag()) && AccountManager.getInstance().getBalance() < data.getDenomination()) {
                    Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(data.getReject_desc()) ? "余额不足" : data.getReject_desc(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // An unflagged item with an empty status is refused with the same toast text as a
                // low balance.
                if (StringChecks.isEmpty(data.getReject_flag()) && TextUtils.isEmpty(data.getStatus())) {
                    Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(data.getReject_desc()) ? "余额不足" : data.getReject_desc(), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!TextUtils.isEmpty(data.getReject_desc())) {
                    Toast.makeText(BaseApplication.getContext(), data.getReject_desc(), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideWithdrawGuide();
                if ("-2".equals(data.getStatus())) {
                    Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
                } else {
                    if (data.getDenomination() > 1) {
                        AccountManager.getInstance().recordExtractType(data.getExtract_type());
                        WxWithdrawActivity.startWithDrawActivity(getActivity(), data.getDenomination(), "personal", data.getType(), data.getWithdraw_tips(),
                                data.getMutable_fields(), data.getNeed_fields(), data.getReject_desc(), data.getClause(), data.getClause_url(), withdrawSelectedIndex != -1);
                    } else {
                        AccountManager.getInstance().recordExtractType(data.getExtract_type());
                        // Small regular denominations use startWithdraw, while the task button
                        // uses startTaskWithdraw with an extra argument of 1.
                        CashWithdrawHelper.startWithdraw(getActivity(), data.getDenomination(), data.getBox_tx_type(), data.getExtract_type());
                    }
                }
            }
        });

        rootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
            }
        });

        // Opens the same record screen as the regular record button, but with type
        // "dl_task_extract" in the intent.
        rootView.findViewById(R.id.tv_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CashingRecordActivity.class);
                intent.putExtra("type", "dl_task_extract");
                getActivity().startActivity(intent);
            }
        });


        // Logged-in users get the coin-to-cash dialog directly; others get the login dialog.
        rootView.findViewById(R.id.btn_coin_to_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                } else {
                    DialogHelper.createGoCashDialog(getActivity());
                }
            }
        });
    }

    /**
     * When shown, this sets the song list button from AppConfig.likeMusicRule, reloads
     * denominations, may offer coin conversion and reports the page; when hidden, it stops both
     * hand pulses. The status bar is refreshed in either case, but initImmersionBar acts only
     * while visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger.debug("PersonFragment", "onResume >>like_music_rule " + AppConfig.likeMusicRule);

            if (AppConfig.likeMusicRule.equals("s")) {
                btnSongList.setVisibility(View.VISIBLE);
            } else {
                btnSongList.setVisibility(View.GONE);
            }
            loadCashDenominations("");
            checkCoinConvertible();
            onEnterPage();
            // After one second marks the page as settled so bus event 5 can scroll at once;
            // nothing shown resets the flag to false, so it stays true after the first visible
            // second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isScrollDelayPassed = true;
                }
            }, 1000);
        } else {
            hideWithdrawGuide();
            hideTaskWithdrawGuide();
        }
        initImmersionBar();
    }

    /**
     * Rounds coins down to a multiple of 1000 and opens the conversion dialog when that reaches
     * exchangeThreshold. For example, 12345 coins become 12000; with a threshold of 10000 the
     * ratio is 1.2 and the dialog opens. A threshold of 0 yields Infinity for positive coins
     * (dialog) and NaN for zero coins (no dialog).
     */
    private void checkCoinConvertible() {
        long actualCoins = AccountManager.getInstance().getCoins() / 1000L * 1000L;
        double convertThreshold = (double) AccountManager.getInstance().exchangeThreshold;
        if (actualCoins / convertThreshold >= 1) {
            DialogHelper.createGoCashDialog(getActivity());
        }
    }


    /**
     * Repeats the status bar and song list button updates, because onResume can run without a
     * matching setUserVisibleHint call.
     */
    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        Logger.debug("PersonFragment", "onResume >>like_music_rule " + AppConfig.likeMusicRule);

        if (AppConfig.likeMusicRule.equals("s")) {
            btnSongList.setVisibility(View.VISIBLE);
        } else {
            btnSongList.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the account-listener and bus registrations, stops both pulses, and drops every
     * pending runnable in handler so delayed scrolls or flag updates do not run against a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //账号回调监听解注册
        AccountManager.getInstance().removeListener(this);
        MessageBus.getDefault().unregister(this);
        hideWithdrawGuide();
        hideTaskWithdrawGuide();
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();


    /**
     * Delivered on the main thread. Code 0 reloads data; codes 1 and 4 show the tip guide with
     * msg.vaule as text; code 2 defers the reward guide to the next refreshRewardList; code 3
     * shows the big withdraw guide; code 5 scrolls to the task section. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent msg) {
        switch (msg.code) {
            case 0:
                loadCashDenominations("");
                break;
            case 1:
                //显示提现弹窗
                showWithdrawTipGuide("" + msg.vaule);
                break;
            case 2:
                isRewardPending = true;
                break;
            case 3:
                showWithdrawBigGuide();
                break;
            case 4:
                showWithdrawTipGuide("" + msg.vaule);
                break;
            case 5:
                Logger.debug("layout_content", "layout_content" + layTaskWithdraw.getTop() + "  " + isScrollDelayPassed);
                // Within the first second after becoming visible, the scroll is retried after 1000
                // ms so that getTop is read after that delay rather than at once.
                if (isScrollDelayPassed) {
                    layoutContent.scrollTo(0, layTaskWithdraw.getTop());
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("layout_content", "layout_content" + layTaskWithdraw.getTop());
                            layoutContent.scrollTo(0, layTaskWithdraw.getTop());
                        }
                    }, 1000);
                }


                break;
        }
    }

    /**
     * Posted to gridCashing so it runs after the grid's pending layout. It highlights the whole
     * grid as a rounded rectangle with an 8 dp radius, fills the text with "300" and the combined
     * money total, and reports and posts a tab event when the guide is removed.
     */
    private void showWithdrawBigGuide() {
        if (gridCashing == null) {
            return;
        }
        gridCashing.post(new Runnable() {
            @Override
            public void run() {

                HighlightSpec rightOption = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentGuide != null) {
                            currentGuide.remove();
                        }
                    }

                }).build();

                GuidePageSpec guidePage = GuidePageSpec.create()
                .highlightShape(gridCashing, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dip2px(getActivity(), 8F), 0, rightOption);

                guidePage.setCancelable(true);
                guidePage.setLayout(R.layout.view_guide_person_withdraw_big, new int[]{})
                        .setOnLayoutInflatedListener(new GuideLayoutListener() {
                            @Override
                            public void onLayoutInflated(View view, GuideController guide) {
                                ImageView btnDone = view.findViewById(R.id.tv_answer_right_btn);
                                TextView   nextLevelView = (TextView) view.findViewById(R.id.tv_guide_next_level);
                                // The literal "300" is formatted into tips_withdraw_big; it is not
                                // taken from the data.
                                nextLevelView.setText(String.format(getResources().getString(R.string.tips_withdraw_big), "300"));
                                TextView totalMoney = (TextView) view.findViewById(R.id.tv_total_money);
                                // Same money total as in the withdraw tip dialog: coins divided by
                                // 100000, rounded half-up to two places, plus the account balance.
                                double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                totalMoney.setText(String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));
                                btnDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentGuide != null) {
                                            currentGuide.remove();
                                        }
                                    }
                                });
                            }
                        });
                currentGuide = GuideLauncher.with(getActivity()).setLabel("grid_view_guide_2").alwaysShow(false).addPage(guidePage).setStateListener(new GuideStateListener() {
                    @Override
                    public void onRemoved(GuideController controller) {
                        BoxTrackerReporter.reportEvent("u_click_continue_guess_2", null);
                        TaskClickHelper.postTabEvent("key_answer_page");
                    }

                    @Override
                    public void onShown(GuideController controller) {

                    }
                }).show();


            }
        });
    }

    /**
     * Highlights the attached child at index position of gridLayoutManager, which indexes
     * currently laid-out views rather than adapter positions, and which refers to the task grid
     * after a full refreshWithdrawLists. It reports the guide when shown and again when it is
     * removed.
     */
    private void showLevelPassGuide(int position) {
        if (gridCashing == null) {
            return;
        }

        gridCashing.post(new Runnable() {
            @Override
            public void run() {

                BoxTrackerReporter.reportEvent("b_pass_level_guide", null);
                HighlightSpec rightOption = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentGuide != null) {
                            currentGuide.remove();
                        }
                    }

                }).build();

                GuidePageSpec guidePage = GuidePageSpec.create()
                        .highlightShape(gridLayoutManager.getChildAt(position), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dip2px(getActivity
                                (), 8F), 0, rightOption).highlight(gridLayoutManager.getChildAt(position));
                guidePage.setCancelable(true);
                guidePage.setLayout(R.layout.view_guide_person_withdraw_big2, new int[]{})
                        .setOnLayoutInflatedListener(new GuideLayoutListener() {
                            @Override
                            public void onLayoutInflated(View view, GuideController guide) {
                                ImageView btnDone = view.findViewById(R.id.tv_answer_right_btn);

                                TextView totalMoney = (TextView) view.findViewById(R.id.tv_total_money);
                                double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                totalMoney.setText(String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));
                                btnDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (currentGuide != null) {
                                            currentGuide.remove();
                                        }
                                    }
                                });
                            }
                        });
                currentGuide = GuideLauncher.with(getActivity()).setLabel("grid_view_guide_2").alwaysShow(false).addPage(guidePage).setStateListener(new GuideStateListener() {
                    @Override
                    public void onRemoved(GuideController controller) {
                        BoxTrackerReporter.reportEvent("u_click_continue_guess_3", null);

                    }

                    @Override
                    public void onShown(GuideController controller) {

                    }
                }).show();


            }
        });
    }

    /**
     * Posted to the reward list so its first attached row exists; that row is highlighted and the
     * guide text receives gameLevel and the combined money total. Removing the guide reports a
     * click and posts the answer-page tab event.
     */
    private void showWithdrawTipGuide(final String gameLevel) {
        if (rewardRecyclerView == null) {
            return;
        }
        rewardRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                currentGuide = GuideLauncher.with(getActivity()).setLabel("grid_view_guide").alwaysShow(true).addPage(GuidePageSpec.create().highlight
                        (rewardRecyclerView.getChildAt(0)).setCancelable(true).setLayout(R.layout.view_guide_person_withdraw, new int[]{}).setOnLayoutInflatedListener(new GuideLayoutListener() {
                    @Override
                    public void onLayoutInflated(View view, GuideController guide) {
                        TextView btnDone = (TextView) view.findViewById(R.id.tv_answer_right_btn);

                        TextView nextLevelView = (TextView) view.findViewById(R.id.tv_guide_next_level);
                        nextLevelView.setText(String.format(getResources().getString(R.string.tips_withdraw), gameLevel + ""));
                        TextView totalMoney = (TextView) view.findViewById(R.id.tv_total_money);


                        double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        totalMoney.setText(String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));


                    }
                })).setStateListener(new GuideStateListener() {
                    @Override
                    public void onRemoved(GuideController controller) {
                        BoxTrackerReporter.reportEvent("u_click_continue_guess", null);
                        TaskClickHelper.postTabEvent("key_answer_page");
                    }

                    @Override
                    public void onShown(GuideController controller) {

                    }
                }).show();

            }
        });
    }


    /**
     * Only the visible fragment sets dark status bar icons, so an off-screen page does not
     * override the visible one.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * A login or account switch refetches denominations, which still returns early if the page is
     * not visible.
     */
    @Override
    public void accountStateChange() {
        // 账号状态变化
        loadCashDenominations("");
    }

    /**
     * Only the labels are refreshed; the denomination lists are left as they are.
     */
    @Override
    public void updateAccountInfo() {
        // 账号信息更新
        refreshMoney();
    }

    /**
     * Commission balance from the last successful response; it stays 0 before the first load, so
     * any positive task denomination fails the balance check until then.
     */
    private double cashCouponBalance = 0d;
    /**
     * Gates bus event 5: once true, the scroll to the task section happens immediately instead of
     * after a second.
     */
    private boolean isScrollDelayPassed = false;

    /**
     * Skips the request while not user-visible and shows the no-network panel when offline;
     * otherwise it posts yid and is_extract, and every shown caller passes "" for the latter.
     * Success is parsed in handleResult; an error shows the no-network panel.
     */
    private void loadCashDenominations(String type) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetEmpty(true);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("yid", AccountManager.getInstance().getYid());
        params.put("is_extract", type);
        RetrofitHttpManager.post("https://service.example/ent/behaviors/extract_cash_denomination")
                .params(params)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {
                        handleResult(s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        showNetEmpty(true);
                        Logger.debug("PersonFragment", "refreshData onError e=" + e.getMessage());
                    }

                    public void handleResult(String result) {

                        Logger.debug("PersonFragment", "refreshData onSuccess result=" + result);
                        // The reward list is cleared before parsing, so a failed or non-1 response
                        // leaves it empty, though the adapter is not notified on those paths.
                        rewardInfos.clear();
                        try {
                            // Content is shown before parsing; any exception below, such as a
                            // missing "data" or "extract_cashs", malformed JSON or a missing
                            // "reward_info", is caught and switches back to the no-network panel.
                            showNetEmpty(false);
                            JSONObject object = new JSONObject(result);
                            if (object.optInt("code") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                JSONArray extractcashs = data.getJSONArray("extract_cashs");
                                // Unlike extract_cashs, these two fields are read with
                                // optJSONArray, which returns null when absent; only the task
                                // array's null is checked.
                                JSONArray dl_extract_cashes = data.optJSONArray("dl_extract_cashes");
                                JSONArray rewardInfo = data.optJSONArray("reward_info");
                                String contactServiceNotice = data.optString("check_code_desc");
                                String cashingNotice = data.optString("notice");
                                // Defaults to 0 when the field is missing, and the value is also
                                // stored on AccountManager.
                                cashCouponBalance = data.optDouble("cash_coupon_balance", 0);
                                AccountManager.cashCouponBalance = cashCouponBalance;
                                // optString returns an empty string for a missing notice, which
                                // renders as empty text.
                                txtCashingNotice.setText(Html.fromHtml(cashingNotice));
                                {
                                    int len = extractcashs.length();
                                    withdrawItems.clear();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject item = extractcashs.getJSONObject(i);
                                        // Entries for which fromJson returns null are skipped, so
                                        // list indices can differ from positions in the JSON
                                        // array.
                                        WithdrawItemData withdrawItemData = new WithdrawItemData().fromJson(item);
                                        if (withdrawItemData == null) {
                                            continue;
                                        }
                                        withdrawItems.add(withdrawItemData);
                                    }

                                    //任务
                                    taskWithdrawItems.clear();
                                    if (dl_extract_cashes != null && dl_extract_cashes.length() > 0) {
                                        int len1 = dl_extract_cashes.length();
                                        for (int i = 0; i < len1; i++) {
                                            JSONObject item = dl_extract_cashes.getJSONObject(i);
                                            WithdrawItemData withdrawItemData = new WithdrawItemData().fromJson(item);
                                            if (withdrawItemData == null) {
                                                continue;
                                            }
                                            taskWithdrawItems.add(withdrawItemData);
                                        }

                                    }

                                    // Grids are refreshed only if at least one list has entries;
                                    // when both are empty, the cleared lists are not pushed to the
                                    // adapters.
                                    if (withdrawItems.size() > 0 || taskWithdrawItems.size() > 0) {
                                        refreshWithdrawLists();
                                    }
                                    showContactServiceNotice(contactServiceNotice);
                                }

                                // Each reward entry is added as returned by formJson, with no null
                                // filtering.
                                for (int i = 0; i < rewardInfo.length(); i++) {
                                    JSONObject object1 = rewardInfo.optJSONObject(i);
                                    RewardInfoEntity rewardInfoEntity = new RewardInfoEntity().formJson(object1);
                                    rewardInfos.add(rewardInfoEntity);
                                }
                                refreshRewardList();
                            } else {
                                // A code other than 1 blanks the money labels but leaves both
                                // withdrawal lists as they were.
                                resetMoneyText();
                            }
                        } catch (Exception e) {
                            Logger.debug("PersonFragment", e.getMessage());
                            showNetEmpty(true);
                        }
                    }
                });
    }

    /**
     * Placeholder shown when the server returns a code other than 1; the null check covers calls
     * before bindViews.
     */
    private void resetMoneyText() {
        if (txtMyMoney == null) {
            return;
        }
        txtMyMoney.setText("----");
        txtMyCash.setText("----");
    }

    /**
     * With a non-empty notice, builds "notice + 请您 + 联系客服 + 解决", where the middle part is a blue,
     * non-underlined link that opens customer service. An empty notice hides the view.
     */
    private void showContactServiceNotice(String contactServiceNotice) {
        if (!TextUtils.isEmpty(contactServiceNotice)) {
            tvConnectKefu.setVisibility(View.VISIBLE);
            final SpannableString message = new SpannableString(contactServiceNotice + "请您");
            SpannableString service = new SpannableString("联系客服");
            SpannableString solve = new SpannableString("解决");
            service.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    Logger.debug("service_link", "close openPop");
                    CustomerServiceLauncher.startConversation(CustomerServiceLauncher.mqAppKey);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#2A6CFE"));
                    ds.setUnderlineText(false);
                }
            }, 0, service.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clearing and then appending each piece keeps the span on the middle piece.
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            tvConnectKefu.setText("");
            tvConnectKefu.append(message);
            tvConnectKefu.append(service);
            tvConnectKefu.append(solve);
            tvConnectKefu.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tvConnectKefu.setVisibility(View.GONE);
        }
    }

    /**
     * Creates both three-column grids on the first call and only notifies them afterwards, sets
     * tap listeners on each call (replacing the previous ones), shows or hides the task section,
     * updates the commission label and the tip text for the current selections.
     */
    private void refreshWithdrawLists() {

        if (cashingInfoAdapter == null) {
            cashingInfoAdapter = new CashingInfoAdapter(getActivity(), withdrawItems);
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridCashing.setLayoutManager(gridLayoutManager);
            gridCashing.setAdapter(cashingInfoAdapter);
            gridCashing.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        } else {
            cashingInfoAdapter.notifyDataSetChanged();
        }
        // A tap records the selection, updates the regular tip text and reselects in both adapters
        // so each grid keeps its own highlight. The pulse appears only for entry 0 with a
        // denomination of 0.3, not status "-2" and no reject_desc; the task pulse is hidden either
        // way.
        cashingInfoAdapter.setListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WithdrawItemData withdrawItemData = withdrawItems.get(position);
                withdrawSelectedIndex = position;
                setTipText(withdrawItemData.getDesc(), 1);
                cashingInfoAdapter.selectItem(withdrawSelectedIndex);
                // taskRewardAdapter is created further down in this method, and the listener runs
                // only on a later tap, so it exists by then.
                taskRewardAdapter.selectItem(taskSelectedIndex);
                if (position == 0 && withdrawItemData.getDenomination() == 0.3 && !"-2".equals(withdrawItemData.getStatus()) &&
                        TextUtils.isEmpty(withdrawItemData.getReject_desc())) {
                    showWithdrawGuide(true);
                } else {
                    hideWithdrawGuide();
                }
                hideTaskWithdrawGuide();
            }
        });

        // With no task items, the task grid, its tip and its withdraw button are all hidden.
        if (taskWithdrawItems == null || taskWithdrawItems.size() == 0) {
            layTaskWithdraw.setVisibility(View.GONE);

            txtCashingInfo1.setVisibility(View.GONE);

            rootView.findViewById(R.id.btn_cashing1).setVisibility(View.GONE);

        } else {
            layTaskWithdraw.setVisibility(View.VISIBLE);
            txtCashingInfo1.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btn_cashing1).setVisibility(View.VISIBLE);
        }

        if (taskRewardAdapter == null) {
            taskRewardAdapter = new CashingInfoAdapter(getActivity(), taskWithdrawItems);
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            taskWithdrawRecycler.setLayoutManager(gridLayoutManager);
            taskWithdrawRecycler.setAdapter(taskRewardAdapter);
            taskWithdrawRecycler.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        } else {
            taskRewardAdapter.notifyDataSetChanged();
        }
        taskRewardAdapter.setListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                WithdrawItemData withdrawItemData = taskWithdrawItems.get(position);
                taskSelectedIndex = position;
                setTipText(withdrawItemData.getDesc(), 2);
                cashingInfoAdapter.selectItem(withdrawSelectedIndex);
                taskRewardAdapter.selectItem(taskSelectedIndex);
                Logger.debug("taskRewardAdapter", position + " " + withdrawItemData.getDenomination() + "  " + withdrawItemData.getStatus());
                // The task pulse uses a different rule from the regular grid: entry 0,
                // denomination 0.3, and status neither "-2" nor "-4"; reject_desc is not checked.
                if (position == 0 && withdrawItemData.getDenomination() == 0.3 && !"-2".equals(withdrawItemData.getStatus()) && !"-4".equals(withdrawItemData.getStatus())) {
                    showTaskWithdrawGuide(true);
                } else {
                    hideTaskWithdrawGuide();
                }
                hideWithdrawGuide();
            }
        });
        // The double is concatenated directly, so 1.5 shows as "余额：1.5佣金" and 0 as "余额：0.0佣金".
        tvTaskCash.setText("余额：" + cashCouponBalance + "佣金");
        // Without regular items the method stops here, so the tip texts keep their earlier values.
        if (withdrawItems == null || withdrawItems.size() == 0) {
            return;
        }

        if (withdrawSelectedIndex != -1) {
            // If the saved index is beyond the new list (for example index 4 with three entries),
            // get throws, and handleResult's catch shows the no-network panel.
            setTipText(withdrawItems.get(withdrawSelectedIndex).getDesc(), 1);
        }

        // Repeats the task section visibility from above; this runs only when regular items exist.
        if (taskWithdrawItems == null || taskWithdrawItems.size() == 0) {
            layTaskWithdraw.setVisibility(View.GONE);
        } else {
            layTaskWithdraw.setVisibility(View.VISIBLE);
            if (taskSelectedIndex != -1) {
                setTipText(taskWithdrawItems.get(taskSelectedIndex).getDesc(), 2);
            }
        }

    }

    /**
     * Reports the guide being shown, then after layout highlights the first reward row. Tapping
     * the highlight or anywhere on the guide layout starts the lottery: throttle, login check,
     * clear the pending flag, remove the guide, open LotteryDialog, and on dismiss show the
     * withdraw guide.
     */
    private void showRewardGuide(final RewardInfoEntity info) {
        if (rewardRecyclerView == null || info == null) {
            return;
        }
        BoxTrackerReporter.reportEvent("u_click_reward_show", null);

        rewardRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                HighlightSpec rightOption = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoxTrackerReporter.reportEvent("u_click_reward_tx", null);
                        // The click is reported before the throttle check, so rapid taps are still
                        // counted.
                        if (ClickThrottle.isRapidClick()) {
                            return;
                        }
                        if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                            //登录界面
                            DialogHelper.createWxLoginDialog(getActivity());
                            return;
                        }
                        isRewardPending = false;
                        currentGuide.remove();
                        BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);

                        // The lottery receives the progress difference times 1000; for example,
                        // progress 5 and secend_progress 3 give 2000.
                        new LotteryDialog(getActivity(), true, (info.getProgress() - info.getSecend_progress()) * 1000, info.getLevel(), new
                                DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        showWithdrawGuideAfterLottery();
                                    }
                                }).show();
                    }
                }).build();

                GuidePageSpec guidePage = GuidePageSpec.create()
                .highlightShape(rewardRecyclerView.getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dip2px(getActivity(), 8F), 0, rightOption);
                // Cancelable is false here, while every other guide in this class sets it to true.
                guidePage.setCancelable(false).setLayout(R.layout.view_lottery_person_withdraw, new int[]{}).setOnLayoutInflatedListener(new GuideLayoutListener() {
                    @Override
                    public void onLayoutInflated(View view, GuideController guide) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                BoxTrackerReporter.reportEvent("u_click_reward_tx", null);
                                if (ClickThrottle.isRapidClick()) {
                                    return;
                                }
                                if (!AccountManager.getInstance().isLogin() || AccountManager.getInstance().isTourist()) {
                                    //登录界面
                                    DialogHelper.createWxLoginDialog(getActivity());
                                    return;
                                }

                                BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                                isRewardPending = false;
                                currentGuide.remove();
                                new LotteryDialog(getActivity(), true, (info.getProgress() - info.getSecend_progress()) * 1000, info.getLevel(), new
                                        DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                showWithdrawGuideAfterLottery();

                                            }
                                        }).show();

                            }
                        });
                    }
                });
                // currentGuide is assigned after show returns; the tap handlers read it later,
                // when the user acts.
                currentGuide = GuideLauncher.with(getActivity()).setLabel("reward_view_guide").alwaysShow(true).addPage(guidePage).show();
            }

        });
    }

    /**
     * After the lottery closes, highlights layout_withdraw_selected with a guide whose text
     * includes AppConfig.needLevel and the money total. Removing it reports a click and, unless
     * throttled, posts MessageEvent(2, "key_answer_page").
     */
    private void showWithdrawGuideAfterLottery() {
        if (gridCashing == null || withdrawItems == null) {
            return;
        }
        BoxTrackerReporter.reportEvent("u_withdraw_show", null);
        gridCashing.post(new Runnable() {
            @Override
            public void run() {
                View layWithdraw = rootView.findViewById(R.id.layout_withdraw_selected);
                HighlightSpec rightOption = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (withdrawGuide != null) {
                            withdrawGuide.remove();
                        }
                    }
                }).build();
                GuidePageSpec guidePage = GuidePageSpec.create().highlightWithOptions(layWithdraw, rightOption);
                guidePage.setCancelable(true).setLayout(R.layout.withdraw_person_guide, new int[]{}).setOnLayoutInflatedListener(new GuideLayoutListener() {
                    @Override
                    public void onLayoutInflated(View view, GuideController guide) {
                        TextView nextLevelView = (TextView) view.findViewById(R.id.tv_guide_next_level);
                        String text = String.format(getResources().getString(R.string.guide_withdraw_tips), AppConfig.needLevel);
                        // The number is enlarged to 20 sp and coloured only if the formatted text
                        // contains it; for example, with needLevel 30 the substring "30" is
                        // styled.
                        if (text.contains("" + AppConfig.needLevel)) {
                            // 高亮显示所需关卡数
                            List<RichTextHelper.ColoredTextSpec> specs = new ArrayList<>();
                            specs.add(new RichTextHelper.ColoredTextSpec("" + AppConfig.needLevel, DensityUtils.sp2px(getActivity(), 20f),
                                    Color.parseColor("#FFD504"), true));
                            nextLevelView.setText(RichTextHelper.buildColoredText(getActivity(), text, specs));
                        } else {
                            nextLevelView.setText(text);
                        }

                        TextView totalMoney = (TextView) view.findViewById(R.id.tv_total_money);
                        double wit = new BigDecimal(((float) (AccountManager.getInstance().getCoins() / 100000f))).setScale(2, BigDecimal
                                .ROUND_HALF_UP).doubleValue();
                        totalMoney.setText(String.format("%.2f元", wit + AccountManager.getInstance().getBalance()));

                        view.findViewById(R.id.tv_answer_right_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (withdrawGuide != null) {
                                    withdrawGuide.remove();
                                }
                            }
                        });

                    }
                });
                withdrawGuide = GuideLauncher.with(getActivity()).setLabel("withdraw_view_guide").alwaysShow(true).setStateListener(new GuideStateListener() {

                    @Override
                    public void onRemoved(GuideController controller) {
                        BoxTrackerReporter.reportEvent("u_withdraw_click", null);
                        // The throttle here suppresses the bus post for rapid removals, but the
                        // report above still fires.
                        if (ClickThrottle.isRapidClick()) {
                            return;
                        }
                        MessageBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                    }

                    @Override
                    public void onShown(GuideController controller) {

                    }
                }).addPage(guidePage).show();
            }

        });
    }

    /**
     * Type 1 targets the regular tip label and any other value the task tip label. An empty
     * description hides the label; otherwise the text is rendered as HTML.
     */
    private void setTipText(String desc, int type) {
        if (type == 1) {
            if (TextUtils.isEmpty(desc)) {
                txtCashingInfo.setVisibility(View.GONE);
            } else {
                txtCashingInfo.setVisibility(View.VISIBLE);
                txtCashingInfo.setText(Html.fromHtml(desc));
            }
        } else {
            if (TextUtils.isEmpty(desc)) {
                txtCashingInfo1.setVisibility(View.GONE);
            } else {
                txtCashingInfo1.setVisibility(View.VISIBLE);
                txtCashingInfo1.setText(Html.fromHtml(desc));
            }
        }

    }

    /**
     * Page identifier returned to BaseFragment.
     */
    @Override
    public String getPageName() {
        return "p_user";
    }
}
