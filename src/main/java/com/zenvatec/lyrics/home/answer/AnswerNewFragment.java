/*
 * Quiz screen: fetches one question at a time from the server, lists its answers, plays the
 * question's audio through the shared MediaPlayerManager, and submits the tapped answer.
 * onCreateView builds and sizes the views, requests the first question and registers for account
 * changes. A successful load binds the header, title and answer list, then starts audio 500 ms
 * later. Submission opens a result dialog whose FragmentRewardListener callbacks load the next
 * question or retry the same one. Visibility changes, onPause and onResume pause, resume or
 * restart playback by comparing currentUrl with oldUrl, and dialogShowing holds audio back while
 * the first-launch dialogs are open.
 */
package com.zenvatec.lyrics.home.answer;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.NewHeaderView;
import com.zenvatec.lyrics.customview.TitleView;
import com.zenvatec.lyrics.home.answer.adapter.AnswerListAdapter;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;
import com.zenvatec.lyrics.home.answer.entity.InviteDataEntity;
import com.zenvatec.lyrics.home.answer.entity.NewUserEntry;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;
import com.zenvatec.lyrics.home.video.AnswerVideoPlayer;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.ClickThrottle;
import app.lyrics.ClipboardHelper;
import app.lyrics.DialogHelper;
import app.lyrics.Logger;
import app.lyrics.MediaPlayerManager;
import app.lyrics.NetworkUtils;
import app.lyrics.RewardVideoManager;
import app.lyrics.SpUtils;
import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.MessageBus;
import app.lyrics.GuideController;
import app.lyrics.GuideLauncher;
import app.lyrics.GuidePageSpec;
import app.lyrics.GuideStateListener;
import app.lyrics.HighlightSpec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 新答题页
 */
public class AnswerNewFragment extends BaseFragment implements AccountManager.AccountListener {
    private NewHeaderView headerView;
    private LottieAnimationView answerBgView;
    private LottieAnimationView lottieCoin;
    private View answerHeadLayout;
    private RelativeLayout guideRedLayout;
    private LinearLayout netEmptyLayout;
    private View contentLayout;
    private TextView endTextView;
    private TextView questionTitleView;
    private RecyclerView questionRecycler;
    private TitleView titleView;
    /**
     * Invite rule from the latest question or invite-data response, forwarded in the
     * "update_share_stu" broadcast.
     */
    private int inviteRule = 0;
    /**
     * Handle of the withdraw highlight overlay; tapping its highlighted tip removes it.
     */
    private GuideController withdrawDialog;
    private TextView coinTextView;
    private AnswerListAdapter answerAdapter;
    private View rootView;
    /**
     * While true, onLeavePage does not start audio; raised before each new-user guide dialog and
     * cleared in its dismiss listener.
     */
    private boolean dialogShowing = false;
    /**
     * Allows one answer request in flight: set before the submit request, cleared when it returns
     * or fails.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Last question parsed from a code-1 response; null until the first successful load, so most
     * handlers check it first.
     */
    private QuestionEntity question;
    private MediaPlayerManager playerManager;
    private String oldUrl;// 当前正在播放音频Url
    /**
     * Set to the proxied play URL when a question loads and to the raw play URL when playback
     * starts; equal to oldUrl only after playback has started, which is when visibility changes
     * may resume instead of restart.
     */
    private String currentUrl;
    private String videoOldUrl;
    private String videoCurrentUrl;
    /**
     * Same list instance the adapter was built with; showQuestionContent clears and refills it in
     * place.
     */
    private List<QuestionEntity.AnswerListBean> answerList;
    /**
     * Recreated in onCreateView and nulled in onDestroyView; it reaches the fragment only through
     * a weak reference.
     */
    private FragmentRewardListener rewardListener = new FragmentRewardListener(this);
    /**
     * Time in milliseconds at which the current question was loaded, handed to the answer result
     * dialog.
     */
    private long startTime;
    /**
     * Becomes true once invite data has been broadcast; from then on onResume re-requests invite
     * data whenever it resumes audio.
     */
    private boolean isUpdateShareData = false;
    private boolean isShowVideo = false;

    /**
     * Called by the hosting pager on visibility changes. When shown after the first resume it
     * refreshes the status bar and balance, then resumes, restarts or pauses audio.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Publishes visibility in a static flag on AnswerVideoPlayer.
        AnswerVideoPlayer.videoVisible = isVisibleToUser;
        if (isVisibleToUser && !firstResume) {
            initImmersionBar();
            onEnterPage();
        }
        Logger.info("setUserVisibleHint", ">>isVisible " + isVisibleToUser + " isFirstEnter " + firstResume + " isShowVideo " + isShowVideo);
        Logger.info("setUserVisibleHint", ">>mCurrentUrl " + currentUrl + "mOldUrl" + oldUrl);
        Logger.info("setUserVisibleHint", ">>mVideoCurrentUrl " + videoCurrentUrl + "mVideoOldUrl" + videoOldUrl);
        // playerManager is assigned in initViews, so nothing is done with audio before the view
        // exists.
        if (playerManager != null) {
            if (question == null) {
                return;
            }
            if (isVisibleToUser && !firstResume) {
                // If the URL last played is still current, the paused track resumes from where it
                // was; if a new question loaded while hidden, onLeavePage plays the new URL from
                // the start.
                if ((!isShowVideo && currentUrl.equals(oldUrl)) || (isShowVideo && videoCurrentUrl.equals(videoOldUrl))) {
                    resumePlayer();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        onLeavePage();
                    }

                }
            } else {
                // Hidden, or still before the first resume: pause only, so the position is kept.
                pausePlayer();
            }
        }
    }

    /**
     * Swaps the content area for the no-network layout; tapping that layout retries loadQuestion
     * with empty strings for both parameters.
     */
    private void showNetEmpty(boolean isVisible) {
        if (isVisible) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the title view to refresh the displayed balance; called on becoming visible, on resume,
     * when the coin animation ends and from dialog callbacks.
     */
    private void onEnterPage() {
        if (titleView != null) {
            titleView.refreshMoney();
        }
    }

    /**
     * Starts the current question's audio from its raw play URL and records that URL as both old
     * and current, so later visibility changes resume it instead of restarting.
     */
    private void onLeavePage() {
        if (!getUserVisibleHint()) {
            return;
        }
        // A first-launch dialog is open; its dismiss listener calls this method again.
        if (dialogShowing) {
            return;
        }

        if (playerManager != null && question != null) {
            playerManager.playUrl(question.getPlay_url());
            oldUrl = question.getPlay_url();
            currentUrl = question.getPlay_url();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before loadQuestion, because the response handler writes to the views
        // it looks up.
        rootView = inflater.inflate(R.layout.fragment_answer_new, container, false);
        rewardListener = new FragmentRewardListener(this);
        initViews();
        loadQuestion("0", "");
        // Paired with removeListener in onDestroyView.
        AccountManager.getInstance().addListener(this);

        // 检查新用户回贴
        checkNewUserSubmit();
        Logger.info("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }


    /**
     * Runs only on the first entry to this screen and never while AppConfig.reviewing is 1. The
     * preference flag is cleared before the work is posted, so the check does not repeat even if
     * the later steps fail.
     */
    private void checkNewUserSubmit() {
        boolean isFirstEnter = SpUtils.getBoolean("file_user_data", "is_first_enter_home", true);
        if (isFirstEnter && AppConfig.reviewing != 1) {
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posted to the decor view so the clipboard is read after the current frame's work
            // instead of during view creation.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // 剪贴板没到内容则弹新人帮助弹窗
                    Logger.info("AnswerFragment", "postNewUserSubmit ClipBoardUtil.paste() " + ClipboardHelper.getClipboardText());
                    // Empty clipboard shows the guide dialog directly; any other text is sent as
                    // an invite code.
                    if (ClipboardHelper.getClipboardText().isEmpty()) {
                        dialogShowing = true;
                        DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                onLeavePage();
                            }
                        });
                    } else {
                        submitInviteCode(ClipboardHelper.getClipboardText());
                    }
                }
            });
        }
    }

    /**
     * Sends the invite code. Only a response with code 1 and non-null data shows the inviter
     * dialog, whose onStart then opens the guide dialog; every other response and any request
     * error go straight to the guide dialog. Each guide dialog holds audio via dialogShowing and
     * starts it on dismiss.
     */
    private void submitInviteCode(String invite_code) {
        Logger.info("AnswerFragment", "postNewUserSubmit invite_code " + invite_code);

        RetrofitHttpManager.post("http://api.example/ent/invite/share_user_submit")
                .params("invite_code", invite_code)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.info("AnswerFragment", "postNewUserSubmit ApiException " + e);
                        dialogShowing = true;
                        DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                onLeavePage();
                            }
                        });
                    }

                    public void handleResponse(String result) {
                        Logger.info("AnswerFragment", "postNewUserSubmit result " + result);
                        NewUserEntry entry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);
                        if (entry != null && entry.getCode() == 1 && entry.getData() != null) {
                            BoxTrackerReporter.reportEvent("b_show_new_user_dialog", null);
                            DialogHelper.showNewUserDialog(getContext(),
                                    entry.getData().getInviter_head(),
                                    entry.getData().getInviter_nickname(),
                                    entry.getData().getInvite_reward(),
                                    String.valueOf(entry.getData().getNeed_level()),
                                    new DialogHelper.NewUserListener() {
                                        @Override
                                        public void onStart() {
                                            dialogShowing = true;
                                            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    dialogShowing = false;
                                                    onLeavePage();
                                                }
                                            });
                                        }
                                    });
                        } else {
                            dialogShowing = true;
                            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                    onLeavePage();
                                }
                            });

                        }
                    }
                });
    }

    private void initViews() {
        lottieCoin = (LottieAnimationView) rootView.findViewById(R.id.lottie_coin);
        // Coin animation is started by the reward callbacks; when it finishes it hides itself,
        // pulses the coin label and refreshes the balance.
        lottieCoin.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieCoin.setVisibility(View.GONE);
                Animation animationCoin = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                coinTextView.startAnimation(animationCoin);
                onEnterPage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        headerView = (NewHeaderView) rootView.findViewById(R.id.new_header_view);
        guideRedLayout = (RelativeLayout) headerView.findViewById(R.id.layout_guide_red);
        answerBgView = (LottieAnimationView) rootView.findViewById(R.id.answer_bg);
        // 随机动态背景
        int random = (int) (Math.random() * 2);
        if (random == 0) {
            answerBgView.setImageAssetsFolder("images_answer_bg/");
            answerBgView.setAnimation("answer_bg_data.json");
        } else {
            answerBgView.setImageAssetsFolder("images_answer_bg_gt/");
            answerBgView.setAnimation("answer_bg_gt_data.json");
        }

        questionTitleView = (TextView) rootView.findViewById(R.id.tv_question_title_new);

        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        contentLayout = (View) rootView.findViewById(R.id.layout_content);
        endTextView = rootView.findViewById(R.id.tv_end_text);
        questionRecycler = rootView.findViewById(R.id.recycler_question_new);
        // Shared singleton player; onDestroyView releases it.
        playerManager = MediaPlayerManager.getInstance();
        coinTextView = rootView.findViewById(R.id.coin_tv_et);
        titleView = rootView.findViewById(R.id.title_view);

        // Created once here and handed to the adapter; later updates mutate it rather than
        // replacing it.
        answerList = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity(), answerList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        questionRecycler.setLayoutManager(linearLayoutManager);
        questionRecycler.setAdapter(answerAdapter);

        // 根据屏幕适配
        RelativeLayout headerView = (RelativeLayout) rootView.findViewById(R.id.header_view);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // 16:9的视频比例
        int videoHeight = (width - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17f,
                getContext().getResources().getDisplayMetrics()) * 2) * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight + (int) (height * 0.1));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(layoutParams);

        // 适配答案高度
        RelativeLayout.LayoutParams answerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.44));
        answerParam.addRule(RelativeLayout.BELOW, R.id.tv_question_title_new);
        questionRecycler.setLayoutParams(answerParam);
        // 适配背景高度
        RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width * 0.756));
        answerBgView.setLayoutParams(bgParam);

        // Only hides parts when reviewing is 1; it never shows them again.
        updateProgressState();
    }

    /**
     * Setting the layout animation, notifying the adapter and scheduling the animation, in this
     * order, make the refilled answers slide in on the next layout pass; the notify call is also
     * what shows the new contents.
     */
    private void playListAnimation(RecyclerView recyclerView) {
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * is_relive and question_id are sent as given: "0"/"" on creation, "0"/"0" for the next
     * question, "1" with the current id on revive, and empty strings from the retry tap. Without a
     * network connection it shows the empty layout and sends nothing.
     */
    private void loadQuestion(String is_relive, String question_id) {
        Logger.info("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetEmpty(true);
            return;
        }
        // Stops the previous question's audio before the request, so a later play() does not
        // continue the old track.
        holdPlayer();
        RetrofitHttpManager.post("http://api.example/ent/game/get_question")
                .params("is_relive", is_relive)
                .params("question_id", question_id)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.error(e);
                        Logger.info("AnswerFragment", "onError question=e " + e);
                        showNetEmpty(true);
                    }

                    public void handleResponse(String result) {
                        Logger.info("AnswerFragment", "question=" + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            // Code 1 binds a new question; -404 hides the header and title and
                            // fetches the end text; any other code shows the server message or a
                            // fallback retry toast. Parse failures, including a missing data
                            // object, show the network-empty layout.
                            if (jsonObject.optInt("code") == 1) {
                                showNetEmpty(false);
                                question = GsonUtils.getGson().fromJson(jsonObject.optString("data"), QuestionEntity.class);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("musicId", question.getMusic_id());
                                BoxTrackerReporter.reportEvent("b_answer_show", map);
                                // Reset on each load, so the result dialog receives this
                                // question's load time.
                                startTime = System.currentTimeMillis();
                                // The evaluation dialog appears at most once per install, and only
                                // for questions whose evaluation rule is 1.
                                if (question.getEvaluation_rule() == 1) {
                                    // 弹出评价引导
                                    boolean isEvaluationGuideFristTimes = SpUtils.getBoolean("file_user_data", "evaluation_guide_first", true);
                                    if (isEvaluationGuideFristTimes) {
                                        SpUtils.putBoolean("file_user_data", "evaluation_guide_first", false);
                                        DialogHelper.showEvaluationDialog(getContext());
                                    }
                                }
                                // Stored as both current URLs while oldUrl still holds the
                                // previous track, so a visibility change restarts playback instead
                                // of resuming the old track.
                                String url = BaseApplication.getProxy().getProxyUrl(question.getPlay_url());
                                currentUrl = url;
                                videoCurrentUrl = url;

                                inviteRule = question.getInvite_rule();
                                String invite_url = question.getInvite_url();
                                // 显示分享数据
                                if (question.getInvite_data() != null && question.getInvite_data().getTask_status() != -5) {
                                    isUpdateShareData = true;
                                    Intent intent = new Intent("update_share_stu");
                                    intent.putExtra("invite_rule", inviteRule);
                                    intent.putExtra("result", question.getInvite_data().toString());
                                    intent.putExtra("invite_url", invite_url);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }

                                headerView.bindQuestion(getActivity(), question);

                                // 题目描述
                                questionTitleView.setText(question.getTitle());

                                // 题目内容绑定
                                showQuestionContent();

                                showNoviceGuides();

                                updateProgressState();

                            } else if (jsonObject.optInt("code") == -404) {
                                headerView.setVisibility(View.GONE);
                                questionTitleView.setVisibility(View.GONE);
                                loadBehaviorConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Logger.error("AnswerFragment", e);
                            showNetEmpty(true);
                        }
                    }
                });
    }

    /**
     * Repeats the invite broadcast of loadQuestion using the invite endpoint's data; request
     * errors and parse failures only log or are ignored.
     */
    private void updateInviteData() {
        RetrofitHttpManager.post("http://api.example/ent/invite/invite_data")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        handleResponse((String) s);
                    }

                    public void handleResponse(String result) {
                        Logger.info("AnswerFragment", "invite_data=" + result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 1) {
                                InviteDataEntity inviteData = GsonUtils.getGson().fromJson(jsonObject.optString("data"), InviteDataEntity.class);
                                inviteRule = inviteData.getInvite_rule();
                                String invite_url = inviteData.getInvite_url();
                                // 显示分享数据
                                if (inviteData.getInvite_data() != null && inviteData.getInvite_data().getTask_status() != -5) {
                                    isUpdateShareData = true;
                                    Intent intent = new Intent("update_share_stu");
                                    intent.putExtra("invite_rule", inviteRule);
                                    intent.putExtra("result", inviteData.getInvite_data().toString());
                                    intent.putExtra("invite_url", invite_url);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }
                            }
                        } catch (Exception e) {
                            Logger.info("AnswerFragment", "updateShareData error:" + e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * 用于修改问答结束的文案
     */
    private void loadBehaviorConfig() {
        // Used after code -404. On code 1 it stores end_text globally and calls
        // showQuestionContent, which then shows that text instead of answers; errors and missing
        // data are silently ignored.
        RetrofitHttpManager.post("http://api.example/ent/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                    public void handleResponse(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (code == 1) {
                                AppConfig.endTextPlaceholder = dataObject.optString("end_text");
                                showQuestionContent();
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }

    /**
     * Runs only while visible. The withdraw guide dialog and the highlight overlay are controlled
     * by separate question flags, so both, one or neither may appear.
     */
    private void showNoviceGuides() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getShow_novice_extract() == 1) {
            DialogHelper.showNewWithdrawGuideDialog(getActivity());
        }

        // 新手提现引导
        if (question != null && question.getShow_novice_draw() == 1) {
            BoxTrackerReporter.reportEvent("b_show_dialog_withdraw_new", null);
            HighlightSpec guideTip = new HighlightSpec.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (withdrawDialog != null) {
                        withdrawDialog.remove();
                    }
                }
            }).build();
            // Highlights the red-packet layout in the header with an overlay built from
            // guide_newbie_1; the tip's click removes it.
            GuidePageSpec guideBuilder = GuidePageSpec.create().highlightWithOptions(guideRedLayout, guideTip);
            guideBuilder.setLayout(R.layout.guide_newbie_1, new int[0]);
            guideBuilder.setCancelable(true);
            withdrawDialog = GuideLauncher.with(getActivity())
                    .setLabel("showWithdrawDialog")
                    .addPage(guideBuilder).alwaysShow(false).setStateListener(new GuideStateListener() {
                        @Override
                        public void onRemoved(GuideController handle) {
                            BoxTrackerReporter.reportEvent("b_click_dialog_withdraw_new", null);
                            MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            MessageBus.getDefault().post(new PersonRefreshMessageEvent(2));

                        }

                        @Override
                        public void onShown(GuideController handle) {

                        }
                    })
                    .show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause rather than stop, so resuming continues the track.
        pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("AnswerFragment", "onDestroy ");
    }

    /**
     * Stops rather than pauses; used before each load and when an answer result arrives, so play()
     * does not continue the old track.
     */
    private void holdPlayer() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    private void pausePlayer() {
        if (playerManager != null) {
            playerManager.pause();
        }
    }

    private void resumePlayer() {
        // Avoids resuming audio for a page the pager is not showing.
        if (!getUserVisibleHint()) {
            return;
        }
        if (playerManager != null) {
            playerManager.play();
        }

    }

    /**
     * End text takes priority: when AppConfig.endTextPlaceholder is non-empty it shows that HTML,
     * hides the answers and header parts, and returns without touching the question.
     */
    private void showQuestionContent() {
        if (!TextUtils.isEmpty(AppConfig.endTextPlaceholder)) {
            endTextView.setVisibility(View.VISIBLE);
            endTextView.setText(Html.fromHtml(AppConfig.endTextPlaceholder));
            questionRecycler.setVisibility(View.GONE);
            headerView.hideViewsWithTitle();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (question == null) {
            return;
        }
        // Refills the adapter's own list in place; playListAnimation then notifies the adapter.
        answerList.clear();
        answerList.addAll(question.getAnswer_list());
        playListAnimation(questionRecycler);
        bindRightAnswer();
        // Replaced per question; a user who is not logged in gets the login dialog instead of a
        // submission.
        answerAdapter.setOnAnswerClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(int position) {
                // 未登录要触发登录的逻辑
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                    return;
                }
                submitAnswer(position);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);
        // 延迟播放音频
        answerHeadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLeavePage();
            }
        }, 500);
    }

    /**
     * 绑定正确答案
     */
    private void bindRightAnswer() {
        if (answerAdapter != null && question != null) {
            // Passes the question's right answer id to the adapter as its selected answer id.
            answerAdapter.setSelectedAnswerId(question.getRight_answer());
        }
    }

    /**
     * Login state changed, so the question is fetched again as a new one ("0", "0").
     */
    @Override
    public void accountStateChange() {
        Logger.info("AnswerFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.info("AnswerFragment", "updateAccountInfo");
    }

    /**
     * Guards run in order: no question, rapid repeat click, request already in flight. The
     * position must index the question's answer list, since the answer id is read from it.
     */
    private void submitAnswer(int position) {
        //没有题目数据直接返回
        if (question == null) {
            return;
        }
        // 禁止快速点击
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        // 只允许提交一次
        if (submitting.get()) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("question_id", "" + question.getQuestion_id());
        map.put("answer_id", "" + question.getAnswer_list().get(position).getAnswer_id());

        Logger.info("AnswerFragment", "question_id=" + question.getQuestion_id() + "answer=" + position);
        submitting.set(true);
        // Coin updates stay off until a result dialog callback turns them back on.
        titleView.setCanUpdateCoin(false);
        RetrofitHttpManager.post("http://api.example/ent/game/submit_answer")
                .params(map)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object s) {
                        handleResponse((String) s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Cleared first so the user can submit again after closing the error
                        // dialog.
                        submitting.set(false);
                        holdPlayer();
                        DialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardListener);
                    }

                    public void handleResponse(String result) {
                        Logger.info("AnswerFragment", "submitAnswer=" + result);
                        submitting.set(false);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            if (jsonObject.optInt("code") == 1) {
                                // The result dialog gets the answer data, the question's load time
                                // and the weak listener that drives the next step.
                                AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                                holdPlayer();
                                DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, startTime, rewardListener);
                            } else {
                                holdPlayer();
                                DialogHelper.showExceptionDialog(getActivity(), jsonObject.optString("message"), rewardListener);
                            }
                        } catch (Exception e) {
                            Logger.info("AnswerFragment", "submitAnswer error:" + e.getMessage());
                            holdPlayer();
                            DialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardListener);

                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + isUpdateShareData);
        initImmersionBar();
        onEnterPage();

        // Resumes only when a URL has been played and is still current, i.e. the question has not
        // changed since playback began; invite data is refreshed only in that case as well.
        if ((!TextUtils.isEmpty(currentUrl) && currentUrl.equals(oldUrl)) || (!TextUtils.isEmpty(videoCurrentUrl) && videoCurrentUrl.equals(videoOldUrl))) {
            resumePlayer();
            if (isUpdateShareData) {
                updateInviteData();
            }
        }
        // The reward video manager is initialised on every resume.
        RewardVideoManager.getInstance().init(getContext());
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text is applied only while this page is the visible one.
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Releases the shared player and undoes onCreateView's listener setup; a new view creates a
     * new reward listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerManager != null) {
            playerManager.release();
        }
        this.rewardListener = null;
        AccountManager.getInstance().removeListener(this);
    }

    private void updateProgressState() {
        // Review mode hides the header views and answer progress; otherwise nothing changes.
        if (AppConfig.reviewing == 1) {
            headerView.hideViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * 每次答题后的回调
     */
    static class FragmentRewardListener implements DialogHelper.AnswerDialogListener {
        WeakReference<AnswerNewFragment> fragmentRef;

        public FragmentRewardListener(AnswerNewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onRevive() {
            if (fragmentRef == null || null == fragmentRef.get()) {
                return;
            }
            Logger.info("AnswerFragment", "onWatchAd");
            // reload
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", "" + fragmentRef.get().question.getQuestion_id());

            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().onEnterPage();
        }

        @Override
        public void onClaimReward() {
            if (fragmentRef == null || null == fragmentRef.get()) {
                return;
            }
            Logger.info("AnswerFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MediaPlayerManager.getMediaInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);

            fragmentRef.get().lottieCoin.setVisibility(View.VISIBLE);
            fragmentRef.get().lottieCoin.playAnimation();
        }

        @Override
        public void onVideoReward() {
            if (fragmentRef == null || null == fragmentRef.get()) {
                return;
            }
            Logger.info("AnswerFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MediaPlayerManager.getMediaInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            // 普通弹窗跳转金币动画播放
            fragmentRef.get().lottieCoin.setVisibility(View.VISIBLE);
            fragmentRef.get().lottieCoin.playAnimation();
        }

        @Override
        public void onNext() {
            if (fragmentRef == null || null == fragmentRef.get()) {
                return;
            }
            Logger.info("AnswerFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().onEnterPage();
        }
    }
}
