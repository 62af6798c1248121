package com.zenvatec.lyrics.home.answer;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.model.HighLight;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.MusicHeaderView;
import com.zenvatec.lyrics.customview.TitleView;
import com.zenvatec.lyrics.customview.VideoHeaderView;
import com.zenvatec.lyrics.home.answer.adapter.AnswerListAdapter;
import com.zenvatec.lyrics.home.answer.entity.AnswerEntity;
import com.zenvatec.lyrics.home.answer.entity.InviteDataEntity;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;
import com.zenvatec.lyrics.home.answer.entity.NewUserEntry;
import com.zenvatec.lyrics.home.answer.entity.QuestionEntity;
import com.zenvatec.lyrics.home.video.AnswerVideoPlayer;

import com.gyf.immersionbar.ImmersionBar;
import app.lyrics.AccountManager;
import app.lyrics.BoxTrackerReporter;
import app.lyrics.AppConfig;
import app.lyrics.DialogHelper;
import app.lyrics.DensityUtils;
import app.lyrics.ClickThrottle;
import app.lyrics.MediaPlayerManager;
import app.lyrics.ClipboardHelper;
import app.lyrics.MessageBus;
import app.lyrics.GuideController;
import app.lyrics.GuideLauncher;
import app.lyrics.GuidePageSpec;
import app.lyrics.GuideStateListener;
import app.lyrics.HighlightSpec;
import app.lyrics.Logger;
import app.lyrics.NetworkUtils;
import app.lyrics.SpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 猜题
 */
public class AnswerFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private View rootView;
    private MusicHeaderView musicHeader;
    private VideoHeaderView videoHeader;
    private TextView questionTitleView;
    private LinearLayout guideRedLayout;
    private View answerHeadLayout, contentLayout;
    private RelativeLayout favoriteView, coinLayout, containerLayout;
    private LottieAnimationView coinAnimationView, favoriteAnimation;
    private ImageView favoriteIcon;
    private LinearLayout netEmptyLayout;

    private RecyclerView questionRecycler;
    private AnswerListAdapter answerAdapter;

    /**
     * Backing list shared by reference with answerAdapter; renderQuestion clears and refills it in
     * place, so the adapter is never replaced.
     */
    private List<QuestionEntity.AnswerListBean> answerList;

    /**
     * Question from the most recent successful loadQuestion response; it is null until then, and
     * many methods return early or take another branch while it is null.
     */
    private QuestionEntity question;

    /**
     * Taken from MediaPlayerManager.getInstance() in initViews and released in onDestroyView.
     */
    private MediaPlayerManager musicPlayer;
    /**
     * loadQuestion sets both last* fields to the proxy URL of the new play_url, and onLeavePage
     * sets each active pair to one value when it starts playback. The pairs compare equal only
     * after onLeavePage has recorded matching values, which is how resume-versus-restart is
     * decided.
     */
    private String lastMusicUrl, currentMusicUrl,lastVideoUrl,currentVideoUrl;
    /**
     * Invite rule from the latest question or invite_data response, forwarded as invite_rule in
     * the update_share_stu broadcast.
     */
    private int inviteRule = 0;
    /**
     * Set when a question response is handled and passed to the answer result dialog.
     */
    private long startTime;
    private TitleView titleView;
    private TextView endTextView;
    private GuideController newbieGuide;

    /**
     * True while one of this fragment's dialogs is open. onLeavePage returns without starting
     * playback while it is set, and each dismiss handler clears it and then calls onLeavePage.
     */
    private boolean dialogShowing = false;

    /**
     * Set by a BoxGuideMessage with code 2 and consumed by onResume, which then reloads the
     * question once.
     */
    private boolean pendingReload;
    /**
     * Blocks a second submit while a submit_answer request is in flight; set before the request
     * and cleared in both the success and error callbacks.
     */
    protected AtomicBoolean answerSubmitting = new AtomicBoolean(false);

    /**
     * Set once a response carries invite data whose task status is not -5; while true, onResume
     * refreshes invite data on its resume path.
     */
    private boolean needUpdateShare = false;
    /**
     * Selects the video path over the music path in every playback method; updated from show_video
     * in each question response.
     */
    private boolean showingVideo = true;


    // 是否可见状态
    private boolean visibleFlag = true;

    /**
     * Like state from the response's like field: -2 hides the heart in refreshFavoriteState, 0 and
     * -1 count as not liked, and other values count as liked; onClick flips it between 1 and 0.
     */
    private int likeStatus = 0;
    /**
     * Main-looper handler that moves playback-listener callbacks onto the UI thread; onDestroy
     * removes its queued messages.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listener handed to every answer result and exception dialog; it is recreated in onCreateView
     * and nulled in onDestroyView.
     */
    private RewardCallback rewardListener = new RewardCallback(this);

    /**
     * Reacts to visibility changes by writing the static AnswerVideoPlayer.videoVisible,
     * refreshing the status bar and balance when it becomes visible with firstResume false, and
     * pausing lyric scrolling while hidden. Once a question exists, a visible page resumes media
     * that is already started or else starts it through onLeavePage, and a hidden page pauses it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        AnswerVideoPlayer.videoVisible = isVisibleToUser;

        if (isVisibleToUser && !firstResume) {
            //是否可见状态为 true
            initImmersionBar();
            onEnterPage();
        }

        // Reads the hint back after the super call, so the lyric view is paused exactly when the
        // page is not visible.
        if (musicHeader != null) musicHeader.setLrcPaused(!getUserVisibleHint());

        if (musicPlayer != null && question != null) {
            if (isVisibleToUser && !firstResume) {//可见
                // Compares the URL pair of the active header: music URLs when showingVideo is
                // false and video URLs when it is true. Equal pairs mean this question's media was
                // already started, so it is resumed rather than started again.
                if ((!showingVideo && Objects.equals(lastMusicUrl, currentMusicUrl)) || (showingVideo && Objects.equals(lastVideoUrl, currentVideoUrl))) {
                    resumePlayback();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        onLeavePage();
                    }
                }
            } else {
                pausePlayback();
            }
        }
    }

    /**
     * Swaps the content area with the no-network view. Each time the empty state is shown, the
     * empty view gets a click listener that retries loadQuestion with empty arguments; the false
     * case only restores visibility.
     */
    private void showNetEmpty(boolean empty) {
        if (empty) {
            contentLayout.setVisibility(View.INVISIBLE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("","");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the title bar to refresh its balance. It runs on becoming visible, on resume, when the
     * coin animation ends, and from two RewardCallback methods.
     */
    private void onEnterPage() {
        if (titleView != null) {
            titleView.refreshMoney();
        }
    }

    /**
     * Starts playback for the current question. Video mode sets up and starts the small player
     * with video_url; otherwise the shared music player plays play_url. It does nothing while the
     * page is hidden or a dialog is open, which is why each dismiss handler calls it again, and it
     * records both URLs of the active pair so later visibility changes resume instead of restart.
     */
    private void onLeavePage() {
        if (!getUserVisibleHint() || dialogShowing) {
            return;
        }
        if (showingVideo && videoHeader != null && videoHeader.smallVideo != null && question != null && question.getVideo_url() != null) {

            videoHeader.smallVideo.setUp(question.getVideo_url(), 0);

            // On a non-Wi-Fi connection the player's Wi-Fi dialog is shown, but only when
            // JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED is still false.
            if (!NetworkUtils.isWifiConnected(getContext()) && !JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED) {
                videoHeader.smallVideo.showWifiDialog();
            }

            videoHeader.smallVideo.startVideo();

            currentVideoUrl = question.getVideo_url();
            lastVideoUrl = question.getVideo_url();


        } else if (musicPlayer != null && question != null) {
            musicPlayer.playUrl(question.getPlay_url());
            currentMusicUrl = question.getPlay_url();
            lastMusicUrl = question.getPlay_url();
        }
        // The listener is attached in both modes. Its callbacks post to mainHandler so the lyric
        // view is bound on the UI thread, and they check musicHeader again because the posted
        // runnable may run later.
        if (musicHeader.lrcView != null && musicPlayer != null) {
            musicPlayer.setPlaybackListener(new MediaPlayerManager.PlaybackListener() {
                // When the media is prepared, the lyric view receives the underlying player and
                // starts refreshing its position.
                @Override
                public void onPrepared2() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug("lrcView", "prepared");
                            if(musicHeader!=null){
                                musicHeader.lrcView.setPlayer(musicPlayer.player);
                                musicHeader.lrcView.startRefresh();
                            }
                        }
                    });
                }

                // When playback loops, the lyric binding and refresh are restarted so the lyrics
                // follow the restarted track.
                @Override
                public void onLooped(boolean looped) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(musicHeader!=null){
                                musicHeader.lrcView.setPlayer(musicPlayer.player);
                                musicHeader.lrcView.startRefresh();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Inflates the layout and wires the views before the first question request, because the
     * response handler writes into those views. The AccountManager and MessageBus registrations
     * made here are undone in onDestroyView. The first-launch and lucky-box dialogs are started
     * after the request is sent, and their dismiss handlers start playback only if a question has
     * loaded by then.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        initViews();
        loadQuestion("0", "");
        AccountManager.getInstance().addListener(this);

        showFirstEnterDialogs();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");

        fetchLuckyBox();
        // Replaces the field's listener so a recreated view gets a fresh weak reference after
        // onDestroyView nulled the old one.
        rewardListener = new RewardCallback(this);
        MessageBus.getDefault().register(this);

        return rootView;
    }

    /**
     * 领取红包弹窗
     */
    private void fetchLuckyBox() {
        // The lucky-box request is sent only when AppConfig.luckyDrawPop equals 1.
        if(AppConfig.luckyDrawPop!=1){
            return;
        }
        RetrofitHttpManager
                .post("http://api.example/ent/reward/lucky_box_info")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                    public void handleResponse(String result) {
                        try {
                            LottieEntry lottieEntry = new Gson().fromJson(result, LottieEntry.class);
                            if (lottieEntry != null) {
                                if (lottieEntry.getCode() == 1) {
                                    // The dialog is shown if any lucky_list entry has
                                    // button_status 1 or 2. For example, statuses [0, 2, 0] show
                                    // it, while [0, 0] or a missing list do not; other codes,
                                    // parse errors and request errors are all dropped silently.
                                    boolean isShow = false;
                                    if (lottieEntry.getData().getLucky_list() != null) {
                                        for (int i = 0; i < lottieEntry.getData().getLucky_list().size(); i++) {
                                            if (lottieEntry.getData().getLucky_list().get(i).getButton_status() == 1 || lottieEntry.getData().getLucky_list().get(i).getButton_status() == 2) {
                                                isShow = true;
                                            }
                                        }
                                    }

                                    if (isShow) {
                                        // Setting the flag blocks playback while the box dialog is
                                        // open.
                                        dialogShowing = true;
                                        DialogHelper.showBoxRewardDialog(getActivity(), lottieEntry.getData(), new DialogHelper.BoxRewardListener() {
                                            @Override
                                            public void onBoxClosed(boolean result) {
                                                BoxTrackerReporter.reportEvent("u_click_box_dialog", null);
                                                dialogShowing = false;
                                                if (result) {
                                                    onLeavePage();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });


    }

    /**
     * 首次进入检测分享口令
     */
    private void showFirstEnterDialogs() {
        //首次安装启动
        if (SpUtils.getBoolean("file_user_data", "is_first_enter_home", true)&&(AppConfig.reviewing != 1)) {
            // The stored flag defaults to true and is cleared before the posted check runs, so the
            // flow happens at most once while the flag persists, and it is skipped entirely while
            // AppConfig.reviewing is 1.
            SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            // The clipboard read and the dialog are deferred to a later main-thread message posted
            // on the activity's decor view.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("AnswerFragment", "postNewUserSubmit ClipBoardUtil.paste() " + ClipboardHelper.paste());
                    // An empty clipboard opens the new-user guide dialog directly; any other
                    // clipboard text is submitted as an invite code.
                    if (ClipboardHelper.paste().isEmpty()) {
                        //弹第一次激活窗口
                        dialogShowing = true;
                        DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                onLeavePage();
                            }
                        });
                    } else {
                        //submit
                        submitInviteCode(ClipboardHelper.paste());
                    }
                }
            });
        }
    }

    /**
     * 提交分享邀请码
     */
    private void submitInviteCode(String inviteCode) {
        // A response with code 1 and data shows the inviter dialog first, and the guide dialog
        // follows from that dialog's onStart. Any other response and any request error open the
        // guide dialog directly. Each guide dismissal clears dialogShowing and starts playback.
        Logger.debug("AnswerFragment", "postNewUserSubmit invite_code "+inviteCode);
        PostRequest request = (PostRequest) RetrofitHttpManager
                .post("http://api.example/ent/invite/share_user_submit")
                .params("invite_code", inviteCode);
        request
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String result) {
                        Logger.debug("AnswerFragment", "postNewUserSubmit result "+result);
                        NewUserEntry entry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);
                        if (entry != null && entry.getCode() == 1 && entry.getData() != null) {
                            BoxTrackerReporter.reportEvent("b_show_new_user_dialog", null);

                            DialogHelper.showNewUserDialog(getContext(), entry.getData().getInviter_head(),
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
                            //弹第一次激活窗口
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

                    @Override
                    public void onError(ApiException e) {
                        Logger.debug("AnswerFragment", "postNewUserSubmit ApiException "+e);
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

    }

    /**
     * Finds the views, sizes the header and the answer list from the screen metrics, and applies
     * the review-mode and favourite states. It must run before loadQuestion's callback, which uses
     * these fields.
     */
    private void initViews() {
        coinAnimationView = rootView.findViewById(R.id.lottie_coin);
        coinAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnimationView.setVisibility(View.GONE);
                Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                coinLayout.startAnimation(shakeAnimation);
                onEnterPage();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        musicHeader = rootView.findViewById(R.id.music_header_view);
        videoHeader = rootView.findViewById(R.id.video_header_view);
        questionTitleView = rootView.findViewById(R.id.tv_question_title);

        guideRedLayout = rootView.findViewById(R.id.layout_guide_red);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endTextView = rootView.findViewById(R.id.tv_end_text);
        questionRecycler = rootView.findViewById(R.id.recycler_question);
        musicPlayer = MediaPlayerManager.getInstance();
        coinLayout = rootView.findViewById(R.id.lay_coin);
        containerLayout = rootView.findViewById(R.id.layout_container);
        titleView = rootView.findViewById(R.id.title_view);
        favoriteView = rootView.findViewById(R.id.favorite_view);
        favoriteView.setOnClickListener(this);
        favoriteAnimation = rootView.findViewById(R.id.favorite);
        favoriteIcon = rootView.findViewById(R.id.favorite_iv);
        // Created once here and handed to the adapter, which keeps the same instance for the life
        // of the view.
        answerList = new ArrayList<>();

        answerAdapter = new AnswerListAdapter(getActivity(), answerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        questionRecycler.setLayoutManager(layoutManager);
        questionRecycler.setAdapter(answerAdapter);

        // 设置头部view的占比
        RelativeLayout headerView = rootView.findViewById(R.id.header_view);
        // The header height is the 16:9 player height for the screen width minus a 17dp margin on
        // each side, plus 10% of the screen height. Example: a 1080x2340 screen at density 3 gives
        // a 51px margin, (1080 - 102) * 9 / 16 = 550 with integer division, and a header of 550 +
        // 234 = 784px.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int curHeight = displayMetrics.heightPixels;
        int curWidth = displayMetrics.widthPixels;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getContext().getResources().getDisplayMetrics());
        int playHeight = (curWidth - margin * 2) * 9 / 16;
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playHeight + (int) (0.1 * curHeight));
        headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        headerView.setLayoutParams(headerLayoutParams);
        // The answer list gets 45% of the screen height, 1053px on a 2340px screen, and is placed
        // below the question title.
        RelativeLayout.LayoutParams recyclerviewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (curHeight * 0.45));
        recyclerviewParams.addRule(RelativeLayout.BELOW, R.id.tv_question_title);
        questionRecycler.setLayoutParams(recyclerviewParams);
        applyHeaderState();
        refreshFavoriteState();
    }

    /**
     * Installs the slide-from-right layout animation, refreshes every row and schedules the
     * animation, so the new answers animate on the next layout pass.
     */
    private void animateList(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Requests a question with is_relive and question_id passed through unchanged. Callers use
     * ("0","0") after answers and account changes, ("1", id) to revive, and ("","") for retries
     * and bus messages. With no network connection it shows the empty view and returns before
     * stopping playback. Otherwise the current media is stopped before the request is sent.
     */
    private void loadQuestion(String isRelive, String questionId) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            showNetEmpty(true);
            return;
        }
        stopPlayback();
        PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/ent/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId);

        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.exception(e);
                Logger.debug("AnswerFragment", "onError question=e " + e);
                showNetEmpty(true);
            }

            public void handleResponse(String result) {
                Logger.debug("AnswerFragment", "question=" + result);
                Logger.debug("callback2", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code 1 carries a question. Code -404 switches to the end text by fetching
                    // the behaviour config. Any other code toasts the server message, or a retry
                    // prompt when the message is empty, and leaves the view as it is. A JSON or
                    // parse failure shows the empty view.
                    if (jsonObject.optInt("code") == 1) {
                        showNetEmpty(false);
                        // The data object is read twice: Gson maps it to QuestionEntity, and the
                        // raw JSON supplies the like field kept in likeStatus.
                        question = GsonUtils.getGson().fromJson(jsonObject.optString("data"), QuestionEntity.class);
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        Logger.debug("like", ">>>like" + jsonObject2.optInt("like"));
                        likeStatus = jsonObject2.optInt("like");

                        HashMap<String, String> data = new HashMap<>();
                        data.put("musicId", question.getMusic_id());
                        BoxTrackerReporter.reportEvent("b_answer_show", data);

                        startTime = System.currentTimeMillis();

                        //评分
                        if (question.getEvaluation_rule() == 1 && SpUtils.getBoolean("file_user_data", "evaluation_guide_first", true)) {
                            SpUtils.putBoolean("file_user_data", "evaluation_guide_first", false);
                            DialogHelper.showEvaluationDialog(getContext());
                        }
                        // Both last* fields receive the proxy URL here, so the pairs compare equal
                        // only after onLeavePage records matching values for the new media.
                        String proxyUrl = BaseApplication.getProxy().getProxyUrl(question.getPlay_url());
                        lastMusicUrl = proxyUrl;
                        lastVideoUrl = proxyUrl;

                        refreshFavoriteState();

                        inviteRule = question.getInvite_rule();
                        String inviteUrl = question.getInvite_url();

                        // Invite data with any task status other than -5 is broadcast locally as
                        // update_share_stu, carrying the rule, the data's toString form and the
                        // invite URL. It also sets needUpdateShare so later resumes refresh the
                        // invite data.
                        if (question.getInvite_data() != null && question.getInvite_data().getTask_status() != -5) {
                            needUpdateShare = true;
                            Intent intent = new Intent("update_share_stu");
                            intent.putExtra("invite_rule", inviteRule);
                            // json 解析出来的数据，用下面这个转为string
                            intent.putExtra("result", question.getInvite_data().toString());
                            intent.putExtra("invite_url", inviteUrl);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                        // show_video 1 selects the video header, and any other value selects the
                        // music header; showingVideo records the choice for the playback methods.
                        if (question.getShow_video() == 1) {
                            showingVideo = true;
                            videoHeader.setVisibility(View.VISIBLE);
                            musicHeader.setVisibility(View.GONE);
                            videoHeader.bindQuestion(getActivity(), question);
                        } else {
                            showingVideo = false;
                            videoHeader.setVisibility(View.GONE);
                            musicHeader.setVisibility(View.VISIBLE);

                            musicHeader.bindQuestion(getActivity(), question);
                        }

                        // The lottery animation is driven on the music header in both modes,
                        // started or stopped by lucky_phone.
                        if (question.isLucky_phone()) {
                            musicHeader.startLotteryAnimation();
                        } else {
                            musicHeader.stopLotteryAnimation();
                        }

                        //邀请提现引导
                        if (question.getShow_friend() == 1) {
                            // The game level is wrapped in a font tag with a colour and passed as
                            // text to the bind-guide dialog.
                            String showText = "您已猜对歌曲<font color = '#E65F16'> " + question.getGame_level() + " </font>首，快去绑定好友提现吧～";
                            DialogHelper.showBindGuideDialog(getContext(), showText);
                        }

                        // The order matters: renderQuestion fills the list and schedules playback,
                        // and then the novice guide, review-mode hiding and banner ad are applied
                        // over the new content.
                        renderQuestion();


                        showNoviceGuide();

                        applyHeaderState();

                        loadAd();

                    } else if (jsonObject.optInt("code") == -404) {
                        // Both headers and the title are hidden; the end text appears once
                        // loadBehaviorConfig stores it and calls renderQuestion.
                        videoHeader.setVisibility(View.GONE);
                        musicHeader.setVisibility(View.GONE);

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
     * Runs only when AppConfig.bannerAd is true. A banner already available from loadBannerAd is
     * rendered and handed to the adapter at once. Otherwise one is fetched asynchronously, the
     * first non-null result is used and fetch errors are ignored.
     */
    private void loadAd() {
        if (!AppConfig.bannerAd) {
            return;
        }
        final UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(368100L)
                .setAdCount(1)
                .setExpressViewSize(600.0F, 0.0F)
                .setTemplate(100)
                .build();

        UnionBannerAd unionBannerAd = AdUnionTool.getAdTool().getAdManager().loadBannerAd(slot);
        if (unionBannerAd != null) {
            unionBannerAd.render();
            answerAdapter.setBannerAd(unionBannerAd);
        } else {
            AdUnionTool.getAdTool().getAdManager().fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    if (list != null && !list.isEmpty() && list.get(0) != null) {
                        list.get(0).render();
                        answerAdapter.setBannerAd(list.get(0));
                    }
                }
            });
        }
    }


    /**
     * Fetches only the invite data and repeats loadQuestion's update_share_stu broadcast when the
     * task status is not -5; errors are logged or ignored.
     */
    private void updateInviteData() {
        RetrofitHttpManager.post("http://api.example/ent/invite/invite_data").execute(new SimpleCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {

            }

            public void handleResponse(String result) {
                Logger.debug("AnswerFragment", "invite_data=" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 1) {
                        InviteDataEntity entity = GsonUtils.getGson().fromJson(jsonObject.optString("data"), InviteDataEntity.class);
                        inviteRule = entity.getInvite_rule();

                        String inviteUrl = entity.getInvite_url();
                        if (entity.getInvite_data() != null && entity.getInvite_data().getTask_status() != -5) {
                            needUpdateShare = true;
                            Intent intent = new Intent("update_share_stu");
                            intent.putExtra("invite_rule", inviteRule);
                            // json 解析出来的数据，用下面这个转为string
                            intent.putExtra("result", entity.getInvite_data().toString());
                            intent.putExtra("invite_url", inviteUrl);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug("AnswerFragment", "updateShareData error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Called after a -404 question response. On code 1 it stores end_text in
     * AppConfig.endTextPlaceholder and calls renderQuestion, which shows that text instead of the
     * answer list whenever it is non-empty.
     */
    private void loadBehaviorConfig() {
        RetrofitHttpManager.post("http://api.example/ent/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
            }

            public void handleResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endTextPlaceholder = data.optString("end_text");
                        renderQuestion();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Shows newcomer prompts only while the page is visible: a withdraw guide dialog when
     * show_novice_extract is 1, and a highlight guide over guideRedLayout when show_novice_draw is
     * 1.
     */
    private void showNoviceGuide() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getShow_novice_extract() == 1) {
            DialogHelper.showNewWithdrawGuideDialog(getActivity());
        }

        if(question!=null&&question.getShow_novice_draw()==1){
            BoxTrackerReporter.reportEvent("b_show_dialog_withdraw_new",null);

            // The highlight is a rounded rectangle with an 8dp radius around guideRedLayout, and
            // tapping it removes the guide through newbieGuide.
            GuidePageSpec builder = GuidePageSpec.create()
                    .highlightShape(guideRedLayout, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8.0F), 0,
                            new HighlightSpec.Builder()
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (newbieGuide != null) {
                                                newbieGuide.remove();
                                            }
                                        }
                                    })
                                    .build());

            builder.setLayout(R.layout.guide_newbie_1, new int[0]);
            builder.setCancelable(true);

            // Removing the guide reports an event and posts a MessageEvent with code 2 and
            // key_my_page plus a PersonRefreshMessageEvent with code 2 on the bus.
            newbieGuide = GuideLauncher.with(getActivity()).setLabel("showWithdrawDialog").addPage(builder).alwaysShow(false).setStateListener(new GuideStateListener() {
                @Override
                public void onRemoved(GuideController controller) {
                    BoxTrackerReporter.reportEvent("b_click_dialog_withdraw_new", null);
                    MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                    MessageBus.getDefault().post(new PersonRefreshMessageEvent(2));
                }

                @Override
                public void onShown(GuideController controller) {

                }
            }).show();
        }

    }

    /**
     * Pauses media and lyric scrolling on every pause; onResume later decides whether to resume or
     * restart.
     */
    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();

        if (musicHeader != null) {
            musicHeader.setLrcPaused(true);
        }
    }

    /**
     * Releases all video players in video mode and drops queued handler messages, so posted lyric
     * updates do not run after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("AnswerFragment","onDestroy ");
        if (showingVideo && videoHeader != null && videoHeader.smallVideo != null) {
            JZVideoPlayer.releaseAllVideos();
        }

        if(mainHandler!=null){
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Code 1 reloads the question immediately; code 2 defers the reload to the next onResume
     * through pendingReload; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxGuideMessage message) {
        switch (message.code) {
            case 1:
                loadQuestion("", "");
                break;
            case 2:
                pendingReload = true;
                break;
            default:
                break;
        }
    }

    /**
     * Stops the active medium: video mode releases all videos, and music mode stops the shared
     * player. It is used before each question request and around result dialogs.
     */
    private void stopPlayback() {
        if (showingVideo && videoHeader != null && videoHeader.smallVideo != null) {
            JZVideoPlayer.releaseAllVideos();
        } else {
            if(musicPlayer!=null){
                musicPlayer.stop();
            }
        }
    }

    /**
     * In video mode, a still-visible thumbnail leads to releasing all videos instead of pausing,
     * and exceptions from pauseVideo are swallowed. Music mode pauses the shared player.
     */
    private void pausePlayback() {
        if (showingVideo && videoHeader != null && videoHeader.smallVideo != null) {
            if (videoHeader.smallVideo.thumbImageView != null && videoHeader.smallVideo.thumbImageView.getVisibility() == View.VISIBLE) {
                JZVideoPlayer.releaseAllVideos();
            } else {
                try {
                    videoHeader.smallVideo.pauseVideo();
                } catch (Exception e) {
                }
            }
        } else {
            if(musicPlayer!=null){
                musicPlayer.pause();
            }
        }
    }

    /**
     * Resumes only while the page is visible, choosing the player by showingVideo; exceptions from
     * resumeVideo are swallowed.
     */
    private void resumePlayback() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (showingVideo && videoHeader != null && videoHeader.smallVideo != null) {
            try {
                videoHeader.smallVideo.resumeVideo();
            } catch (Exception e) {
            }
        } else {
            if(musicPlayer!=null){
                musicPlayer.play();
            }
        }
    }


    /**
     * A non-empty end text takes priority: it is rendered as HTML, the list and the active
     * header's progress views are hidden, and the method returns even when a question exists.
     */
    private void renderQuestion() {
        if (!TextUtils.isEmpty(AppConfig.endTextPlaceholder)) {
            endTextView.setVisibility(View.VISIBLE);
            endTextView.setText(Html.fromHtml(AppConfig.endTextPlaceholder));
            questionRecycler.setVisibility(View.GONE);
            if (showingVideo) {
                videoHeader.hideRewardViews();
                videoHeader.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            } else {
                musicHeader.hideGuideViewsWithTitle();
                musicHeader.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            }

            return;
        }

        if (question == null) return;

        if (!showingVideo) {
            // The music header is reset only in music mode, before the new answers are listed.
            musicHeader.reset();

        }

        questionRecycler.setVisibility(View.VISIBLE);
        // The list is cleared and refilled in place. With banner ads on, one item with view type 1
        // is appended after the answers, so answer rows keep their answer_list indices. For
        // example, three answers occupy items 0 to 2 and the banner slot is item 3.
        answerList.clear();
        answerList.addAll(question.getAnswer_list());
        if (AppConfig.bannerAd) {
            QuestionEntity.AnswerListBean answerListBean = new QuestionEntity.AnswerListBean();
            answerListBean.setViewType(1);
            answerList.add(answerListBean);
        }

        animateList(questionRecycler);
        updateRightAnswer();

        // Tapping an answer while logged out opens the dialog from createWxLoginDialog and submits
        // nothing.
        answerAdapter.setOnAnswerClickListener(new AnswerListAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerClick(int position) {
                // 此时还未登录
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                    return;
                }
                submitAnswer(position);
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);

        // Playback for the new question starts 500 ms later, through a runnable posted on the
        // header layout rather than immediately.
        answerHeadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLeavePage();
            }
        }, 500);

    }

    /**
     * Passes the question's right_answer to the adapter as its selected answer id, and is skipped
     * until both exist.
     */
    private void updateRightAnswer() {
        if (answerAdapter == null || question == null) {
            return;
        }
        answerAdapter.setSelectedAnswerId(question.getRight_answer());
    }

    /**
     * Any account state change reloads with ("0","0").
     */
    @Override
    public void accountStateChange() {
        Logger.debug("AnswerFragment", "accountStateChange");
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug("AnswerFragment", "updateAccountInfo");
    }

    /**
     * Only the favourite view is handled. After the login and question checks, likeStatus and the
     * heart UI change before the request is sent. The response only chooses which toast appears,
     * so a failed request leaves the new state on screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.favorite_view:
                Logger.debug("like", ">>>initFavorite >>like" + likeStatus);
                if (!AccountManager.getInstance().isLogin()) {
                    DialogHelper.createWxLoginDialog(getActivity());
                    return;
                }
                if (question == null) {
                    return;
                }
                // A likeStatus of 0 or -1 becomes 1 and plays the Lottie heart; any other value
                // becomes 0 with the static no_like icon. For example, -1 sends status 1, and 1
                // sends status 0.
                if (likeStatus == 0 || likeStatus == -1) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("music_id", question.getMusic_id());
                    BoxTrackerReporter.reportEvent("b_like_click", params);

                    favoriteAnimation.setVisibility(View.VISIBLE);
                    favoriteAnimation.playAnimation();
                    favoriteIcon.setVisibility(View.GONE);
                    likeStatus = 1;

                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("music_id", question.getMusic_id());
                    BoxTrackerReporter.reportEvent("b_like_click", params);

                    BoxTrackerReporter.reportEvent("b_like_click_cancel", null);

                    favoriteIcon.setVisibility(View.VISIBLE);
                    favoriteAnimation.setVisibility(View.GONE);
                    likeStatus = 0;
                    favoriteIcon.setBackgroundResource(R.drawable.no_like);
                }
                // The status parameter carries the state after the tap.
                PostRequest request = (PostRequest) RetrofitHttpManager
                        .post("http://api.example/ent/behaviors/like_music")
                        .params("music_id", question.getMusic_id())
                        .params("status", likeStatus + "");
                request
                        .execute(new SimpleCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((String) o);
                            }

                            public void handleResponse(String result) {
                                Logger.debug("AnswerFragment", "URL_LIKE_MUSIC=" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optInt("code") == 1) {
                                        // The toast reads likeStatus when the response arrives, so
                                        // it reflects the state at that moment.
                                        if (likeStatus == 1) {
                                            Toast.makeText(getActivity(), "收藏成功，可以去我的页面歌单听完整哦～", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT).show();

                                        }
                                    } else {
                                        Toast.makeText(getContext(), "操作失败", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getContext(), "操作失败", Toast.LENGTH_LONG).show();
                                    Logger.debug("AnswerFragment", "submitAnswer error:" + e.getMessage());
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                Toast.makeText(getContext(), "操作失败", Toast.LENGTH_LONG).show();
                            }
                        });
                break;
        }
    }

    /**
     * Sends the chosen answer_id for the current question. It returns early with no question, on a
     * tap too soon after the last one, or while a submit is in flight. Title coin updates stay
     * disabled until a RewardCallback method re-enables them, and the lyric view is paused and has
     * setFirst(true) applied before the request.
     */
    private void submitAnswer(int position) {
        if (question == null || ClickThrottle.isRapidClick() || answerSubmitting.get()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", question.getQuestion_id());
        // position indexes answer_list directly; this works because the optional banner item is
        // appended after the answers.
        params.put("answer_id", question.getAnswer_list().get(position).getAnswer_id() + "");
        Logger.debug("AnswerFragment", "question_id=" + question.getQuestion_id() + "answer=" + position);
        answerSubmitting.set(true);
        titleView.setCanUpdateCoin(false);
        if (musicHeader != null) {
            musicHeader.lrcView.setPause(true);
            musicHeader.lrcView.setFirst(true);
        }

        PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/ent/game/submit_answer").params(params);

        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String result) {
                Logger.debug("AnswerFragment", "submitAnswer=" + result);
                // The in-flight flag is cleared before parsing, so a parse failure does not leave
                // later submits blocked.
                answerSubmitting.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 1) {
                        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
                        AnswerEntity answerEntity = new Gson().fromJson(jsonObject2.toString(), AnswerEntity.class);
                        // Playback is stopped before the dialog only when uiWindowFlag is 0 or 1;
                        // other values leave the media running under the dialog.
                        if (AppConfig.uiWindowFlag == 0 || AppConfig.uiWindowFlag == 1) {
                            stopPlayback();
                        }
                        // The result dialog receives startTime and rewardListener, and the user's
                        // choice comes back through RewardCallback.
                        DialogHelper.showAnswerResultDialog(getActivity(), answerEntity, startTime, rewardListener);

                    } else {
                        if (AppConfig.uiWindowFlag == 0 || AppConfig.uiWindowFlag == 1) {
                            stopPlayback();
                        }
                        // A code other than 1 shows the server message in the exception dialog,
                        // which also reports through rewardListener.
                        DialogHelper.showExceptionDialog(getActivity(),jsonObject.optString("message"),rewardListener);
                    }
                } catch (Exception e) {
                    Logger.debug("AnswerFragment", "submitAnswer error:" + e.getMessage());
                    if (AppConfig.uiWindowFlag == 0 || AppConfig.uiWindowFlag == 1) {
                        stopPlayback();
                    }
                    DialogHelper.showExceptionDialog(getActivity(),"数据异常",rewardListener);
                }
            }

            @Override
            public void onError(ApiException e) {
                answerSubmitting.set(false);
                // On a network error, playback is stopped whatever the value of uiWindowFlag.
                stopPlayback();
                DialogHelper.showExceptionDialog(getActivity(),"网络异常",rewardListener);
            }
        });
    }

    /**
     * Refreshes the status bar and the balance. It then resumes media that is already started or
     * starts it fresh, and finally runs any reload deferred through pendingReload.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + needUpdateShare);

        initImmersionBar();
        onEnterPage();
        // Either pair being non-empty and equal counts as already started. For example, after
        // onLeavePage played music X, both music URLs are X and this branch resumes. The invite
        // data is refreshed only on this branch, when needUpdateShare is set.
        if ((!TextUtils.isEmpty(lastMusicUrl) && lastMusicUrl.equals(currentMusicUrl))||(!TextUtils.isEmpty(lastVideoUrl) && lastVideoUrl.equals(currentVideoUrl))) {
            resumePlayback();
            if (needUpdateShare) {
                updateInviteData();
            }
        } else {
            onLeavePage();
        }

        if (musicHeader != null) {
            musicHeader.setLrcPaused(false);
        }

        // The flag is cleared before reloading, so the deferred reload runs only once.
        if (pendingReload) {
            pendingReload = false;
            loadQuestion("", "");
        }
    }

    /**
     * Turns off the dark status-bar font only while the page is visible.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false).init();
        }
    }

    /**
     * Undoes the listener and bus registrations from onCreateView and releases the music player.
     * rewardListener is nulled and recreated on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        rewardListener = null;

        AccountManager.getInstance().removeListener(this);
        MessageBus.getDefault().unregister(this);
    }

    /**
     * When AppConfig.reviewing is 1, hides the active header's guess icons or guide views and the
     * progress layout; otherwise it changes nothing.
     */
    private void applyHeaderState() {
        if (AppConfig.reviewing == 1) {
            if (showingVideo) {
                videoHeader.hideGuessIcons();
            } else {
                musicHeader.hideGuideViews();
            }
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }


    /**
     * Acts only when AppConfig.likeMusicRule equals "s", and otherwise leaves the heart untouched.
     * A likeStatus of -2 hides the heart, 0 and -1 show no_like, and other values show like,
     * always with the static icon instead of the animation.
     */
    private void refreshFavoriteState() {
        Logger.debug("like", ">>>initFavorite like" + likeStatus);
        // 是否显示红心
        if (AppConfig.likeMusicRule.equals("s")) {
            if (likeStatus == -2) {
                favoriteView.setVisibility(View.GONE);
            } else {
                favoriteView.setVisibility(View.VISIBLE);
                favoriteAnimation.setVisibility(View.GONE);
                favoriteIcon.setVisibility(View.VISIBLE);
                if (likeStatus == 0 || likeStatus == -1) {
                    favoriteIcon.setBackgroundResource(R.drawable.no_like);
                } else {
                    favoriteIcon.setBackgroundResource(R.drawable.like);
                }
            }
        }
    }

    /**
     * Code 7 reloads by the current question's id with is_relive "0"; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        if (event.code == 7) {
            loadQuestion("0", question.getQuestion_id());
        }

    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Maps the result dialog's choices to reloads. It holds the fragment through a WeakReference
     * so the fragment can still be collected, and each method returns once it is gone. All four
     * methods re-enable the title coin updates that submitAnswer disabled.
     */
    static class RewardCallback implements DialogHelper.AnswerDialogListener {
       WeakReference<AnswerFragment> fragmentRef;

        public RewardCallback(AnswerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Reloads the same question with is_relive "1" when one is known, or asks for a new one
         * otherwise, then refreshes the balance.
         */
        @Override
        public void onRevive() {
            if (fragmentRef == null || fragmentRef.get() == null) return;
            Logger.debug("AnswerFragment", "onWatchAd");
            if (fragmentRef.get().question == null) {
                fragmentRef.get().loadQuestion("0", "0");
            } else {
                fragmentRef.get().loadQuestion("1", fragmentRef.get().question.getQuestion_id());
            }
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().onEnterPage();
        }


        /**
         * Loads the next question, plays the coin sound and starts the coin animation. The
         * animation's end listener from initViews then pulses the coin area and refreshes the
         * balance.
         */
        @Override
        public void onClaimReward() {
            if (fragmentRef==null || fragmentRef.get() == null) return;
            Logger.debug("AnswerFragment", "onReward");
            fragmentRef.get().loadQuestion("0", "0");
            MediaPlayerManager.getMediaInstance().playRawResource(fragmentRef.get().getActivity(),R.raw.coin_rounnd);
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().coinAnimationView.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnimationView.playAnimation();

        }

        /**
         * Has the same effect as onClaimReward, with the question load and the coin-update
         * re-enable done before the sound.
         */
        @Override
        public void onVideoReward() {
            if (fragmentRef==null || fragmentRef.get() == null) return;
            Logger.debug("AnswerFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);

            MediaPlayerManager.getMediaInstance().playRawResource(fragmentRef.get().getActivity(),R.raw.coin_rounnd);

            fragmentRef.get().coinAnimationView.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnimationView.playAnimation();

        }


        /**
         * Moves to the next question without the coin effects and refreshes the balance directly.
         */
        @Override
        public void onNext() {
            if (fragmentRef==null || fragmentRef.get() == null) return;
            Logger.debug("AnswerFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().onEnterPage();
        }
    }

}
