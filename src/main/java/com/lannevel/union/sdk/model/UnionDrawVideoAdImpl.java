/*
 * Wraps one draw-style video ad behind the UnionDrawVideoAd interface. The ad comes from one of
 * two sources: an adx LiquidDrawVideoAd, or a tt ad that is either a self-rendered TTDrawFeedAd or
 * a template TTNativeExpressAd. Each constructor sets adSource and exactly one ad field, and most
 * methods branch on that pair. setInteractionListener wires the source's callbacks and starts
 * rendering; for the self-rendered ad it also inflates and fills the layout kept in adView and
 * adViewHolder. render then either starts adx playback on the main thread or plays the
 * self-rendered detail animation. SDK callbacks go to the two listeners and to UnionAdTracker, and
 * release tears down the ads, the animation, pending posts and listeners.
 */
package com.lannevel.union.sdk.model;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;

import java.util.ArrayList;
import java.util.List;

public class UnionDrawVideoAdImpl implements UnionDrawVideoAd {
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private LiquidDrawVideoAd liquidDrawVideoAd;
    private AdInfo adInfo;
    /**
     * Either "adx" or "tt", fixed by the constructor; checks compare it case-insensitively and
     * also require the matching ad field to be non-null, so once release nulls liquidDrawVideoAd
     * the adx branches fall through to their defaults.
     */
    private String adSource;
    private InteractionListener interactionListener;
    private VideoListener videoListener;

    private boolean rendered;

    /**
     * Millisecond timestamp of the latest video start or resume, cleared to 0 on pause; a start at
     * 1,000,000 followed by a pause at 1,004,200 reports 4200 ms of exposure.
     */
    private long exposureTime = 0;

    public UnionDrawVideoAdImpl(LiquidDrawVideoAd liquidDrawVideoAd, AdInfo info) {
        adSource = "adx";
        this.liquidDrawVideoAd = liquidDrawVideoAd;
        this.adInfo = info;
    }

    /**
     * Both tt constructors store "tt"; which of ttDrawFeedAd or ttNativeExpressAd is non-null
     * decides between the self-rendered and the template path everywhere else.
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo info) {
        adSource = "tt";
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = info;
    }

    public UnionDrawVideoAdImpl(TTNativeExpressAd ttNativeExpressAd, AdInfo info) {
        adSource = "tt";
        this.ttNativeExpressAd = ttNativeExpressAd;
        this.adInfo = info;
    }

    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getView();
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // adView is assigned only by setInteractionListener, so for the self-rendered ad this
            // returns null before that call and again after release.
            return adView;
        } else if ("tt".equalsIgnoreCase(adSource) && ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        }
        return null;
    }

    @Override
    public String getId() {
        // Stays empty when no branch applies; both tt forms take their id from the AdInfo uuid
        // rather than from the SDK object.
        String id = "";
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            id = liquidDrawVideoAd.getId();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            id = adInfo.getUuid();
        }
        return id;
    }

    @Override
    public String getSource() {
        return adSource;
    }

    @Override
    public String getTitle() {
        String title = "";
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            title = liquidDrawVideoAd.getTitle();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            title = adInfo.getTitle();
        }
        return title;
    }

    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getDuration();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            // The AdInfo duration is divided by 1000, so 15000 becomes 15.0, while the adx
            // duration is returned as given.
            return (adInfo.getDuration() / 1000.0);
        }
        return 0;
    }

    @Override
    public void release() {
        // Every step checks for null first, so release can run whether or not
        // setInteractionListener or render ever ran.
        if (liquidDrawVideoAd != null) {
            liquidDrawVideoAd.destroy();
            liquidDrawVideoAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        if (adViewAnimator != null) {
            adViewAnimator.cancel();
            adViewAnimator = null;
        }
        // Removes the delayed show and select posts from animate so they cannot run against the
        // view holder that is nulled just below.
        if (buttonHandler != null) {
            buttonHandler.removeCallbacksAndMessages(null);
        }
        adViewHolder = null;
        adView = null;

        // Callbacks that read these fields skip forwarding once they are null; the template
        // callbacks forward to the listener captured when they were registered instead.
        interactionListener = null;
        videoListener = null;
    }

    @Override
    public void render() {
        if (!rendered) {
            // Only the adx and self-rendered tt ads act here; the template ad is rendered inside
            // setInteractionListener.
            if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
                // 在主线程开始播放视频
                Handler handler = new Handler(Looper.getMainLooper());
                // Posting to the main looper lets render be called from any thread; startVideo
                // runs later, not before render returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        liquidDrawVideoAd.startVideo();
                    }
                });
            } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
                // animate reads adViewHolder, which exists only after setInteractionListener has
                // built the self-rendered view, so that call must come first.
                animate();
            }
        }
    }

    /**
     * Built by getTTDrawFeedAdView for the self-rendered ad; animate, the close button handler and
     * release all work on these views.
     */
    private DrawVideoAdViewHolder adViewHolder;
    private Animator adViewAnimator;
    /**
     * Created lazily on the thread where the entrance animation starts and used only to delay the
     * action button.
     */
    private Handler buttonHandler;
    private View adView;

    // 播放广告详情区域的入场动画
    private void animate() {
        // Resets whatever a previous run left behind. It cancels the old animator, drops pending
        // button posts, hides the button and card, parks the card 1000 px to the left, puts the
        // detail strip back at 0 and unselects the button. This lets render replay the whole
        // sequence from a known state.
        if (adViewAnimator != null) {
            adViewAnimator.cancel();
            adViewAnimator = null;
        }
        if (buttonHandler != null) {
            buttonHandler.removeCallbacksAndMessages(null);
        }
        adViewHolder.btn_video_ad_action.setVisibility(View.GONE);
        adViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
        adViewHolder.rl_ad_detail_card.setTranslationX(-1000);
        adViewHolder.rl_ad_detail_card.clearAnimation();
        adViewHolder.ll_ad_detail.setTranslationX(0);
        adViewHolder.ll_ad_detail.clearAnimation();
        adViewHolder.btn_video_ad_action.setSelected(false);
        // The animator is loaded from an XML resource and targets ll_ad_detail; what it changes
        // and for how long is defined in that resource.
        adViewAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
        adViewAnimator.setTarget(adViewHolder.ll_ad_detail);
        adViewAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (buttonHandler == null) {
                    buttonHandler = new Handler();
                }
                // Timed from the animation start: the action button appears after 3000 ms and is
                // set selected after 5000 ms, that is 2000 ms after it appears.
                buttonHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                    }
                }, 3000);
                buttonHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adViewHolder.btn_video_ad_action.setSelected(true);
                    }
                }, 5000);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the detail strip's animation ends, the card becomes visible and slides from
                // -1000 to 0 over 300 ms.
                adViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                adViewHolder.rl_ad_detail_card.animate()
                        .translationX(0).setDuration(300).start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        adViewAnimator.start();
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before the int cast; 28 dp at density 2.625 is
     * 73.5 px, plus 0.5 gives 74.0, so 74.
     */
    private int dip2Px(Context context, float f2) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (f2 * scale + 0.5f);
    }

    /**
     * Builds the whole self-rendered layout for ad, stores its holder in adViewHolder, hooks the
     * SDK's click, video and download callbacks, and returns the inflated root; a null ad yields
     * null.
     */
    private View getTTDrawFeedAdView(final TTDrawFeedAd ad) {
        if (ad == null) {
            return null;
        }

        Context context = AdUnionTool.getAdTool().getContext();

        ad.setCanInterruptVideoPlay(true);

        // Inflated without a parent, so where the root is attached is left to whoever shows
        // getDrawView.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        adViewHolder = new DrawVideoAdViewHolder(view);
        adViewHolder.video_layout.setVisibility(View.VISIBLE);
        // This local shadows the adView field: it is the SDK's own video view placed into
        // video_layout, while the field later receives the whole inflated root.
        final View adView = ad.getAdView();
        ad.setCanInterruptVideoPlay(true);

        // The avatar and the app icon both load the ad icon URL through Glide; without an icon URL
        // both fall back to the SDK's ad logo bitmap.
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            Glide.with(context).load(ad.getIcon().getImageUrl())
                    .into(adViewHolder.iv_head_icon);
            Glide.with(context).load(ad.getIcon().getImageUrl())
                    .into(adViewHolder.iv_app_icon);
        } else {
            adViewHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
            adViewHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
        }

        if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(adViewHolder.img_thumb);
        }

        adViewHolder.user_nick_name.setText(ad.getTitle());
        adViewHolder.tv_app_name.setText(ad.getTitle());
        adViewHolder.tv_desc.setText(ad.getDescription());
        adViewHolder.tv_app_desc.setText(ad.getDescription());

        // The logo drawable is bounded to 28 by 16 dp, converted to pixels, before it is wrapped
        // in an ImageSpan.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        drawable.setBounds(0, 0, dip2Px(context, 28), dip2Px(context, 16));

        ImageSpan imageSpan = new ImageSpan(drawable);
        // The span covers characters 1 to 3, so "ad" is drawn as the logo image while the leading
        // space separates it from the description text it is appended to.
        SpannableString spannableString = new SpannableString(" ad");
        spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        adViewHolder.tv_desc.append(spannableString);

        adViewHolder.video_layout.removeAllViews();
        adViewHolder.video_layout.addView(adView);

        // The duration is multiplied by 1000 and truncated to set the progress bar maximum, so
        // 15.2 gives 15200.
        int video_duration = (int) (ad.getVideoDuration() * 1000.0);
        adViewHolder.pb_ad.setMax(video_duration);

        adViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing slides the detail card back out to -1000 over 300 ms, then returns the
                // detail strip to its resting position.
                adViewHolder.rl_ad_detail_card.animate()
                        .translationX(-1000).setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The end callback also fires when this slide is cancelled, so the
                                // detail strip moves back only if the card really reached -1000.
                                if (adViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                    adViewHolder.ll_ad_detail
                                            .animate()
                                            .translationX(0)
                                            .setDuration(300).start();
                                }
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

        adViewHolder.tv_video_ad_action.setSelected(true);
        // When the button text equals the view_detail string resource, both action views show it
        // with " >" appended; otherwise they show the text unchanged.
        if (context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())) {
            adViewHolder.btn_video_ad_action.setText(ad.getButtonText() + " >");
            adViewHolder.tv_video_ad_action.setText(ad.getButtonText() + " >");
        } else {
            adViewHolder.btn_video_ad_action.setText(ad.getButtonText());
            adViewHolder.tv_video_ad_action.setText(ad.getButtonText());
        }

        // The whole container is the ordinary clickable area and the two action views form the
        // creative area; onAdClicked does nothing, so only creative clicks are tracked and
        // forwarded, with type 0.
        List<View> clickableViewList = new ArrayList<>();
        clickableViewList.add(adViewHolder.layout_container_ad);
        /**
         *  注册创意区点击事件，BUTTON\DOWNLOAD类广告，请注意此处必须放入按钮view
         */
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adViewHolder.btn_video_ad_action);
        creativeViewList.add(adViewHolder.tv_video_ad_action);
        ad.registerViewForInteraction(adViewHolder.layout_container_ad, clickableViewList, creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        UnionAdTracker.click(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        // Impressions are tracked first, then forwarded with a null view and type
                        // 0.
                        UnionAdTracker.impress(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                    }
                });

        ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                if (videoListener != null) {
                    videoListener.onVideoLoad();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                if (videoListener != null) {
                    videoListener.onVideoError(errorCode, extraCode);
                }
                // Errors are forwarded, then reported under code 60009 with a detail string
                // joining both codes, so 3 and 1 become "3:1".
                UnionAdTracker.error(adInfo.getSlotId(), "tt", 60009,
                        String.valueOf(errorCode) + ":" + String.valueOf(extraCode));
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                // Starts the exposure clock that the next pause reads.
                exposureTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdStartPlay();
                }
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                // Exposure is the time since the latest start or resume; exposureTime is then
                // cleared until playback resumes.
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                exposureTime = 0;
                if (videoListener != null) {
                    videoListener.onVideoAdPaused();
                }
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                exposureTime = System.currentTimeMillis();
                if (videoListener != null) {
                    videoListener.onVideoAdContinuePlay();
                }
            }

            @Override
            public void onProgressUpdate(long text, long duration) {
                if (videoListener != null) {
                    videoListener.onProgressUpdate(text, duration);
                }
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                // Completion is tracked before the video listener hears of it.
                UnionAdTracker.complete(adInfo);
                if (videoListener != null) {
                    videoListener.onVideoAdComplete();
                }
            }
        });

        // A download listener is attached only when the ad's interaction type is download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flags: the repeated progress callbacks report the download start
                // only once, and repeated finish callbacks report the install start only once.
                private boolean downloadStarted = false;
                private boolean downloadFinished = false;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载开始");

                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(自渲染)下载完成");
                        UnionAdTracker.installStart(adInfo);

                        // 记录包名，等待安装完成时回调上报
                        if (adInfo != null) {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条Draw视频流广告(自渲染) " + String.valueOf(packageName));
                            TTHelper.registerInstallingApp(packageName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }

        return view;
    }

    /**
     * Only the first listener is accepted; later calls return at once, which also stops the view
     * from being built twice or the SDK listeners from being set again.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        if (interactionListener != null) {
            return;
        }

        interactionListener = listener;

        if ("adx".equalsIgnoreCase(adSource) && liquidDrawVideoAd != null) {
            // For adx only the render-success callback is passed on to the listener; shows, clicks
            // and render failures are not forwarded from here.
            liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onRenderFail(View view, String msg, int errorCode) {

                }
            });
            liquidDrawVideoAd.render();
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawFeedAd != null) {
            // Builds the layout synchronously and keeps it in adView, which getDrawView returns
            // and render animates.
            adView = getTTDrawFeedAdView(ttDrawFeedAd);
            // 由于自渲染不需要等待，直接触发onRenderSuccess回调
            interactionListener.onRenderSuccess(adView, 0, 0);
        } else if ("tt".equalsIgnoreCase(adSource) && ttNativeExpressAd != null) {
            // 当前页面进行渲染操作
            ttNativeExpressAd.setCanInterruptVideoPlay(true);
            // These callbacks use the captured listener parameter rather than the field; clicks
            // and impressions are forwarded first and then tracked.
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (listener != null) {
                        listener.onAdClick(view, type);
                    }

                    UnionAdTracker.click(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (listener != null) {
                        listener.onAdShow(view, type);
                    }

                    UnionAdTracker.impress(adInfo);
                }

                @Override
                public void onRenderFail(View view, String msg, int errorCode) {

                    if (listener != null) {
                        listener.onRenderFail(view, msg, errorCode);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (listener != null) {
                        listener.onRenderSuccess(view, width, height);
                    }
                }
            });

            // The same forwarding, exposure timing and tracking as the self-rendered video
            // listener, plus a retry-click callback that does nothing.
            ttNativeExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    UnionAdTracker.error(adInfo.getSlotId(), "tt", 60009,
                            String.valueOf(errorCode) + ":" + String.valueOf(extraCode));
                }

                @Override
                public void onVideoAdStartPlay() {
                    exposureTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                    exposureTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    exposureTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long text, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(text, duration);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    UnionAdTracker.complete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });

            // Same download handling as the self-rendered path, with its own once-only flags for
            // start and finish.
            if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean downloadStarted = false;
                    private boolean downloadFinished = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!downloadStarted) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载开始");

                            UnionAdTracker.downloadStart(adInfo);
                            downloadStarted = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载出错");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!downloadFinished) {
                            Log.d("UAD_LOG", "头条Draw视频流广告(模版)下载完成");
                            UnionAdTracker.installStart(adInfo);

                            // 记录包名，等待安装完成时回调上报
                            if (adInfo != null) {
                                String packageName = adInfo.getPackageName();
                                Log.d("UAD_LOG", "准备安装头条Draw视频流广告(模版) " + String.valueOf(packageName));
                                TTHelper.registerInstallingApp(packageName, adInfo);
                            }
                            downloadFinished = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }

            // Rendering is requested only after all listeners are set, so its result is delivered
            // to the express listener above.
            ttNativeExpressAd.render();
        }
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        // Callbacks read this field when they fire, so it can be set before or after
        // setInteractionListener, and a later call replaces the earlier listener.
        videoListener = listener;
    }
}
