/*
 * Wraps one bid as a draw-style video ad. render() inflates the layout once, binds the first
 * asset's text, icon and video URL into the view holder, and connects player callbacks to the
 * tracker and to the caller's listeners. Each time the player reports it is prepared, animate()
 * slides the detail panel in, shows and then selects its action button on timers, and finally
 * brings in the card; the card's close button slides the card back out. The content getters read
 * assets.get(0) and fall back to empty or zero values when the bid is null or fails
 * AdUtils.isVaild. destroy() nulls the bid, view and listeners, so several later callbacks check
 * viewHolder or a listener before using it.
 */
package com.lannevel.adx.sdk.model;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawAdViewHolder;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

public class DrawAdImpl implements LiquidDrawVideoAd {

    /**
     * Source bid, set once in the constructor and nulled by destroy(); the guarded getters treat
     * null the same as a bid that fails isVaild.
     */
    private AdItem.Bid item;

    /**
     * Inflated only by the first render() call; while it is non-null, later render() calls do
     * nothing.
     */
    private View view;

    private DrawAdViewHolder viewHolder;

    /**
     * Current detail-panel animator; animate() cancels the previous one before loading a new one,
     * so repeated prepares never run two at once.
     */
    private Animator viewAnimator;
    /**
     * Main-thread handler for the delayed button steps; animate() clears all its pending runnables
     * so timers left from an earlier playback cannot fire during a new one.
     */
    private final Handler buttonHandler = new Handler(Looper.getMainLooper());

    private InteractionListener mInteractionListener;

    private VideoCallbackListener mVideoAdListener;

    private LiquidAdDownloadListener mDownloadListener;

    //视频进入断开时间
    private long exposureTime = 0;

    private boolean isCanInterruptPlay;

    public DrawAdImpl(AdItem.Bid item) {
        this.item = item;
    }

    /**
     * Converts dp to pixels using the screen density and rounds to the nearest integer; for
     * example, 28 dp at density 3.0 gives 28 * 3 + 0.5 = 84.5, which truncates to 84.
     */
    private int dip2Px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resets both panels to their start state, then plays the detail animator. The action button
     * appears 3 s after the animator starts and becomes selected at 5 s. When the animator ends,
     * the card becomes visible and slides from x = -1000 to 0 over 300 ms.
     */
    private void animate() {

        if(viewAnimator != null) {
            viewAnimator.cancel();
            viewAnimator = null;
        }
        buttonHandler.removeCallbacksAndMessages(null);

        viewHolder.completion.setVisibility(View.GONE);
        viewHolder.card.setVisibility(View.GONE);

        // The card is parked at -1000 so that the slide in onAnimationEnd and the close check in
        // render() both work from that known offset.
        viewHolder.card.setTranslationX(-1000);
        viewHolder.detail.setTranslationX(0);
        viewHolder.detail_action.setVisibility(View.GONE);
        viewHolder.detail_action.setSelected(false);
        viewHolder.detail.setVisibility(View.VISIBLE);

        viewAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        viewAnimator.setTarget(viewHolder.detail);

        viewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Both timers are posted from onAnimationStart, so they count from the start of
                // the animator and not from prepare; each runnable checks viewHolder because
                // destroy() may run in between.
                buttonHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder != null) {
                            viewHolder.detail_action.setVisibility(View.VISIBLE);
                        }
                    }
                }, 3000);

                buttonHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (viewHolder != null) {
                            viewHolder.detail_action.setSelected(true);
                        }
                    }
                }, 5000);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // destroy() may have nulled the holder before the animation finished.
                if (viewHolder == null) {
                    return;
                }
                viewHolder.card.setVisibility(View.VISIBLE);
                viewHolder.card.animate().translationX(0).setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        viewAnimator.start();
    }

    /**
     * Drops the references this object holds and cancels the animator. Button runnables still
     * posted on buttonHandler will find viewHolder null and do nothing.
     */
    @Override
    public void destroy() {
        item = null;
        view = null;
        viewHolder = null;
        if(viewAnimator != null) {
            viewAnimator.cancel();
            viewAnimator = null;
        }
        mInteractionListener = null;
        mDownloadListener = null;
        mVideoAdListener = null;
    }

    /**
     * Maps the action code to the button label: 3, 4 and 5 give the download label, 10 and 12 the
     * follow label, 11 the chat label and 9 the add label. Invalid bids and all other codes give
     * the view label.
     */
    @Override
    public String getActiveText() {
        if (item == null || !AdUtils.isVaild(item)) {
            return "立即查看 >";
        }

        switch (item.getAction()) {
            case 3:
            case 4:
            case 5:
                return "立即下载 >";
            case 10:
            case 12:
                return "立即关注 >";
            case 11:
                return "直接开聊 >";
            case 9:
                return "立即添加 >";
            default:
                return "立即查看 >";
        }
    }

    @Override
    public String getDescription() {
        if (item == null || !AdUtils.isVaild(item)) {
            return "";
        }

        return item.getAdmnative().getAssets().get(0).getData();
    }

    @Override
    public double getDuration() {
        if (item == null || !AdUtils.isVaild(item)) {
            return 0;
        }

        return item.getAdmnative().getAssets().get(0).getDuration();
    }

    @Override
    public String getExtraInfo() {
        // Returns a value only for bids that AdUtils.isSdkAd accepts, and null otherwise.
        return AdUtils.isSdkAd(item) ? item.getExtraInfo() : null;
    }

    @Override
    public String getIconUrl() {
        if (item == null || !AdUtils.isVaild(item)) {
            return "";
        }

        return item.getAdmnative().getAssets().get(0).getLogoUrl();
    }

    @Override
    public String getId() {
        return item == null || !AdUtils.isVaild(item) ? ""
                : String.valueOf(item.getAdmnative().getAdId());
    }

    @Override
    public String getPayload() {
        return AdUtils.isSdkAd(item) ? item.getAdSystem() : null;
    }

    /**
     * In debug mode the ad system is appended in parentheses; for example, title "Game" with
     * system "abc" becomes "Game(abc)".
     */
    @Override
    public String getTitle() {
        String title = "";
        if (item != null && AdUtils.isVaild(item)) {
            title = item.getAdmnative().getAssets().get(0).getTitle();
            if (AdTool.getAdTool().isDebug()) {
                title = title + "(" + item.getAdSystem() + ")";
            }
        }

        return title;
    }

    @Override
    public int getType() {
        if (item == null || !AdUtils.isVaild(item)) {
            return 0;
        }

        return item.getAction();
    }

    @Override
    public String getUuid() {
        return AdUtils.isSdkAd(item) ? item.getUuid() : null;
    }

    @Override
    public String getVideoUrl() {
        if (item == null || !AdUtils.isVaild(item)) {
            return "";
        }

        return item.getAdmnative().getAssets().get(0).getVideoUrl();
    }

    @Override
    public View getView() {

        // Detaches the view from its current parent so the caller can add it to a new container
        // without addView rejecting a child that already has a parent. Returns null until render()
        // has run.
        if (view!=null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }

        return view;
    }

    /**
     * Builds the view only once. onRenderSuccess receives the freshly inflated view, which has not
     * been laid out yet, so the width and height it passes are 0.
     */
    @Override
    public void render() {
        if (view == null) {
            view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
            viewHolder = new DrawAdViewHolder(view);
            Log.d("LAD_LOG", "生成Draw视频流广告控件 video_url = "+getVideoUrl());

            viewHolder.video_player.setVisibility(View.VISIBLE);
            // This is a static field on DrawVideoPlayer, so the portrait setting applies to every
            // player and not only to this one.
            DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            viewHolder.video_player.setVideoUrl(getVideoUrl());
            viewHolder.video_player.setVideoStateListenerListener(new DrawVideoPlayer.VideoStateListener() {
                // Records the start time for the exposure duration reported in onDetached, hides
                // the completion and card panels left from a previous run, and tracks show and
                // impress on every attach.
                @Override
                public void onAttached() {
                    //开始播放进入时间
                    exposureTime = System.currentTimeMillis();
                    if (viewHolder != null) {
                        viewHolder.completion.setVisibility(View.GONE);
                        viewHolder.card.setVisibility(View.GONE);
                    }
                    if (item != null) {
                        LiquidAdTracker.show(item);
                        LiquidAdTracker.impress(item);
                    }
                }

                @Override
                public void onCompletion() {
                    Log.d("LAD_LOG", "Draw视频流广告完成播放");
                    LiquidAdTracker.complete(item);
                    if (viewHolder != null) {
                        viewHolder.completion.setVisibility(View.VISIBLE);
                    }
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onDetached() {
                    //计算播放时长
                    LiquidAdTracker.exposure(item, System.currentTimeMillis() - exposureTime);
                    exposureTime = 0;
                }

                @Override
                public void onError() {
                    Log.d("LAD_LOG", "Draw视频流广告播放错误");
                    if (mVideoAdListener != null) {
                        // The player error is forwarded with fixed codes, not with any detail from
                        // the player.
                        mVideoAdListener.onVideoError(60009, -1);
                    }
                }

                @Override
                public void onPrepared() {
                    Log.d("LAD_LOG", "Draw视频流广告准备播放");
                    // Runs each time the player reports prepared, so the panel and button sequence
                    // restarts on every playback.
                    animate();
                }

                @Override
                public void onStart() {
                    Log.d("LAD_LOG", "Draw视频流广告开始播放");
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onVideoAdStartPlay();
                    }
                }
            });

            // The icon is loaded into both the detail panel and the card; when there is no URL,
            // both icon views are hidden instead.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(viewHolder.detail_icon);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(viewHolder.card_app_icon);
            } else {
                viewHolder.detail_icon.setVisibility(View.GONE);
                viewHolder.card_app_icon.setVisibility(View.GONE);
            }
            viewHolder.detail_title.setText(getTitle());
            viewHolder.detail_desc.setText(getDescription());
            viewHolder.detail_action.setText(getActiveText());

            viewHolder.card_app_name.setText(getTitle());
            viewHolder.card_app_desc.setText(getDescription());
            viewHolder.card_action.setText(getActiveText());

            Drawable drawable= AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
            //调用setBounds
            drawable.setBounds(0, 0, dip2Px(AdTool.getAdTool().getContext(), 28), dip2Px(AdTool.getAdTool().getContext(), 16));
            //创建ImageSpan对象
            ImageSpan span = new ImageSpan(drawable);
            // The span covers characters 1 to 3 ("ad") of " ad" and draws the logo at 28x16 dp in
            // their place; the leading space stays as a gap after the description.
            SpannableString string = new SpannableString(" ad");
            string.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.detail_desc.append(string);

            // Both action buttons go through AdUtils.adClick with a position argument, 0 for the
            // detail button and 1 for the card, and then pass the action code to the interaction
            // listener.
            viewHolder.detail_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.adClick(viewHolder.detail_action, item, 0, mDownloadListener);
                    if (mInteractionListener != null) {
                        mInteractionListener.onAdClicked(v, getType());
                    }
                }
            });

            // Replays the video from the completion overlay through startVideo(), which restarts
            // the prepare and animation sequence.
            viewHolder.completion_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideo();
                }
            });

            viewHolder.card_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.adClick(viewHolder.card_action, item, 1, mDownloadListener);
                    if (mInteractionListener != null) {
                        mInteractionListener.onAdClicked(v, getType());
                    }
                }
            });

            // The card button starts out selected, whereas the detail button is only selected 5 s
            // into the animation.
            viewHolder.card_action.setSelected(true);
            viewHolder.card_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    viewHolder.card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The detail panel is returned to x = 0 only if the card actually
                            // ended at -1000, which skips that step when the slide stopped short.
                            if (viewHolder.card.getTranslationX() == -1000) {
                                viewHolder.detail.animate().translationX(0).setDuration(300).start();
                            }
                        }
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                }
            });

            if (mInteractionListener != null) {
                mInteractionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        this.isCanInterruptPlay = canInterruptVideoPlay;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener adDownloadListener) {
        this.mDownloadListener = adDownloadListener;
    }

    @Override
    public void setInteractionListener(InteractionListener adInteractionListener) {
        this.mInteractionListener = adInteractionListener;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener adVideoListener) {
        this.mVideoAdListener = adVideoListener;
    }

    @Override
    public void startVideo() {
        // Posts to the main thread, so it can be called from any thread. Other JZVideoPlayer
        // videos are released first, and nothing happens after destroy().
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (viewHolder != null) {
                    JZVideoPlayer.releaseAllVideos();
                    viewHolder.video_player.startVideo();
                }
            }
        });
    }
}
