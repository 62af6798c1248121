/*
 * Wraps one loaded rewarded-video ad from any of several ad sources behind the UnionRewardVideoAd
 * interface and plays it on request. Each constructor stores one source-specific ad object and
 * sets adSource, and showRewardVideoAd later uses that string to pick the matching branch. For
 * most sources it binds the stored caller listener to the ad's own callbacks just before showing.
 * Those callbacks report show, click, completion, reward, skip, close and download events to
 * UnionAdTracker, then forward them to the caller's listener. On close, most paths ask AdManager
 * to preload another ad for the same slot, and creation time drives the validity and cache-age
 * checks.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.WNHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.wannuosili.sdk.WNAdDownloadListener;
import com.wannuosili.sdk.WNRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

public class UnionRewardAdImpl implements UnionRewardVideoAd {

    /**
     * Shared by every bound callback for tracking, and read by getCpm, getWfSort, source, getId
     * and isValid; the Sigmob-style constructor leaves it null until setAdInfo is called.
     */
    private AdInfo adInfo;
    /**
     * Only the ad field matching the constructor used is non-null; showRewardVideoAd checks both
     * adSource and that field before using a branch.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private RewardVideoAD rewardVideoAD;
    private WNRewardVideoAd wnRewardVideoAd;
    private LiquidRewardVideoAd liquidRewardVideoAd;
    /**
     * Compared case-insensitively against short codes such as "tt", "ks", "gdt", "adx", "wn",
     * "ssp", "ymb", "mvt", "upy" and "smb"; an unmatched value falls through to the no-show
     * tracking call.
     */
    private String adSource;
    /**
     * Only read inside showRewardVideoAd, which hands the current value to bindData, so it must be
     * set before showing to receive callbacks.
     */
    private UnionRewardVideoAd.UnionRewardAdInteractionListener unionRewardAdInteractionListener;
    /**
     * Set when a bound ad reports it is shown and subtracted on close to get the exposure duration
     * in milliseconds.
     */
    private long exposureTime = 0;
    /**
     * Stamped in every constructor; isValid and getCacheTime measure the ad's age from it.
     */
    private long createTime = 0;
    private WindRewardAdRequest windRewardAdRequest;
    private WindRewardedVideoAd windRewardedVideoAd;

    /**
     * Used for sources that keep no ad object here, such as "ssp" or "ymb", which
     * showRewardVideoAd plays through a static helper using only adSource and adInfo.
     */
    public UnionRewardAdImpl(AdInfo adInfo, String adSource) {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        this.adInfo = adInfo;

    }

    /**
     * Fixes adSource to "tt"; adInfo must be non-null here because its toString is logged.
     */
    public UnionRewardAdImpl(TTRewardVideoAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        this.ttRewardVideoAd = ad;
        this.adInfo = adInfo;
        Log.d("UAD_LOG", "adInfo.toString= " + adInfo.toString());
    }

    public UnionRewardAdImpl(KsRewardVideoAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        ksRewardVideoAd = ad;
        this.adInfo = adInfo;
        Log.d("UAD_LOG", "adInfo.toString= " + adInfo.toString());
    }

    public UnionRewardAdImpl(RewardVideoAD ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "gdt";
        rewardVideoAD = ad;
        this.adInfo = adInfo;
    }

    public UnionRewardAdImpl(LiquidRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "adx";
        liquidRewardVideoAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Takes the source code from the caller rather than fixing it, and never sets adInfo, so
     * getCpm returns 0 and getWfSort returns "" until setAdInfo is used.
     */
    public UnionRewardAdImpl(WindRewardedVideoAd rewardVideoAd, WindRewardAdRequest windRewardAdRequest, String source) {
        createTime = System.currentTimeMillis();
        windRewardedVideoAd = rewardVideoAd;
        this.windRewardAdRequest = windRewardAdRequest;
        this.adSource = source;
    }

    /**
     * 万诺
     */
    public UnionRewardAdImpl(WNRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "wn";
        wnRewardVideoAd = rewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Creates a fresh callback adapter on each call, so every show gets its own download-once
     * flags; a null ad leaves the listener unbound.
     */
    private void bindData(TTRewardVideoAd ttRewardVideoAd, UnionRewardAdInteractionListener listener) {
        if (ttRewardVideoAd == null) {
            return;
        }
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Tracking runs before the caller's listener, so it is recorded even if the
                // caller's callback throws.
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                UnionAdTracker.click(adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                UnionAdTracker.close(adInfo);
                // Duration is close time minus the time stamped in onAdShow; for example a show at
                // 1000 ms and a close at 31000 ms reports 30000.
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    listener.onAdClose();
                }
                // Queues a reload for this slot with the slot id as the only entry in the list, so
                // a replacement can be ready for the next show.
                if (adInfo != null) {
                    List<Long> wfSorts = new ArrayList<Long>();
                    wfSorts.add(Long.valueOf(adInfo.getSlotId()));
                    AdManager.get().preLoadWfVideoAd(0, wfSorts);
                }
            }

            @Override
            public void onVideoComplete() {
                UnionAdTracker.complete(adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int amount, String name, int errorCode, String errorMsg) {
                UnionAdTracker.reward(adInfo);
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, amount, name);
                }
            }

            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(adInfo);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }
        });

        // 4: download-type ad
        if (ttRewardVideoAd.getInteractionType() == 4) {
            // The flags make downloadStart and installStart tracked at most once each per show,
            // even though progress and finish callbacks can repeat.
            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                private boolean downloadStarted;
                private boolean downloadFinished;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条激励视频广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条激励视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条激励视频广告下载完成");
                        // Install tracking is recorded even when adInfo is null; only the package
                        // registration needs adInfo.
                        UnionAdTracker.installStart(adInfo);

                        if (adInfo != null) {
                            String pkg = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条激励视频广告 " + pkg);
                            // Registers the package so the helper can match a later install event
                            // back to this ad's info.
                            TTHelper.registerInstallingApp(pkg, adInfo);
                        }
                        downloadFinished = true;
                    }

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }

    /**
     * Has no null guard of its own; it relies on showRewardVideoAd calling it only when
     * liquidRewardVideoAd is non-null, and it sends nothing to UnionAdTracker.
     */
    private void bindData(LiquidRewardVideoAd rewardVideoAd, UnionRewardAdInteractionListener listener) {
        rewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick(int action) {
                // The action code is not passed on; every click is reported as a video-bar click.
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    // This callback carries no reward details, so the caller always receives
                    // verified true, amount 0 and an empty name.
                    listener.onRewardVerify(true, 0, "");
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> wfSorts = new ArrayList<Long>();
                    wfSorts.add(Long.valueOf(adInfo.getSlotId()));
                    AdManager.get().preLoadWfVideoAd(0, wfSorts);
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }
        });
    }

    private void bindData(KsRewardVideoAd ksRewardVideoAd, UnionRewardAdInteractionListener listener) {
        // On a missing or disabled ad it returns without binding, but showRewardVideoAd still
        // calls show on the ad afterwards.
        if (ksRewardVideoAd == null || !ksRewardVideoAd.isAdEnable()) {
            Log.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }

        ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            // Lives in this adapter instance, so a click starts download tracking at most once per
            // show even if the user clicks several times.
            private boolean downloadStarted;

            @Override
            public void onAdClicked() {
                UnionAdTracker.click(adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }

                // Download tracking starts at the click because this path has no separate download
                // listener; adInfo must be non-null here.
                if (adInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(adInfo);
                    KSHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                    downloadStarted = true;
                }

            }

            @Override
            public void onPageDismiss() {
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> wfSorts = new ArrayList<Long>();
                    wfSorts.add(Long.valueOf(adInfo.getSlotId()));
                    AdManager.get().preLoadWfVideoAd(0, wfSorts);
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                UnionAdTracker.complete(adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayStart() {
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onRewardVerify() {
                UnionAdTracker.reward(adInfo);
                if (listener != null) {
                    listener.onRewardVerify(true, 0, "");
                }
            }
        });
    }

    private void bindData(WNRewardVideoAd wnRewardVideoAd, UnionRewardAdInteractionListener listener) {
        if (wnRewardVideoAd == null) {
            return;
        }
        wnRewardVideoAd.setInteractionListener(new WNRewardVideoAd.InteractionListener() {

            @Override
            public void onAdShow() {
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                UnionAdTracker.click(adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                // Reports close and exposure like the other paths, but this close does not request
                // a slot preload.
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                UnionAdTracker.complete(adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int amount, String name) {
                UnionAdTracker.reward(adInfo);
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, amount, name);
                }
            }
        });

        // 5: app download ad
        if (wnRewardVideoAd.getType() == 5) {
            // Same once-only start and finish tracking as the type-4 path above, registering the
            // package with WNHelper instead.
            wnRewardVideoAd.setDownloadListener(new WNAdDownloadListener() {
                private boolean downloadStarted;
                private boolean downloadFinished;

                @Override
                public void onDownloadStarted(long totalBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "万诺激励视频广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadFailed(String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "万诺激励视频广告下载完成");
                        UnionAdTracker.installStart(adInfo);

                        if (adInfo != null) {
                            String pkg = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装万诺激励视频广告 " + pkg);
                            WNHelper.registerInstallingApp(pkg, adInfo);
                        }
                        downloadFinished = true;
                    }
                }
            });
        }
    }


    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public int getCpm() {
        if (adInfo != null) {
            return adInfo.getCpm();
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.getWf_sort();
    }

    @Override
    public boolean isValid() {
        long time = 10 * 1000 * 60;
        if (adInfo != null && adInfo.getValid_time() > 0) {
            time = adInfo.getValid_time();
        }
        Log.d("UAD_LOG", "isValid time= " + time);
        return System.currentTimeMillis() - createTime < time;

    }

    @Override
    public String getId() {
        String id = "";

        if ("adx".equalsIgnoreCase(adSource) && liquidRewardVideoAd != null) {
            id = liquidRewardVideoAd.getId();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            id = adInfo.getUuid();
        } else if ("wn".equalsIgnoreCase(adSource) && wnRewardVideoAd != null) {
            id = wnRewardVideoAd.getId();
        }
        return id;
    }

    @Override
    public String getCacheTime() {
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public RewardVideoAD getRewardVideoAD() {
        return rewardVideoAD;
    }

    public void setRewardVideoAD(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }

    @Override
    public String source() {
        if (adInfo != null) {
            return adInfo.getSource();
        }
        return null;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Log.d("UAD_LOG", "showRewardVideoAd this.adSource " + this.adSource);
        if (adInfo != null) {
            adInfo.setCache_time(getCacheTime());
        }
        // The counter goes up before the branch is chosen, so it also counts calls that end in the
        // no-show branch.
        UnionRewardAdCountUtils.addRewardAdCount();
        // Each SDK branch binds the listener first and shows second, so callbacks fired during
        // show reach the tracker.
        if ("adx".equalsIgnoreCase(adSource) && liquidRewardVideoAd != null) {
            bindData(liquidRewardVideoAd, unionRewardAdInteractionListener);
            liquidRewardVideoAd.showRewardVideoAd(activity);
        } else if ("tt".equalsIgnoreCase(adSource) && ttRewardVideoAd != null) {
            bindData(ttRewardVideoAd, unionRewardAdInteractionListener);
            ttRewardVideoAd.showRewardVideoAd(activity);
        } else if ("gdt".equalsIgnoreCase(adSource) && rewardVideoAD != null) {
            // The "gdt", "ssp", "ymb"/"mvt"/"upy" and "smb" branches pass no listener here, so the
            // caller's listener set on this object is not bound by this class for them.
            GDTHelper.showRewardVideoAd(rewardVideoAD);
        } else if ("ssp".equalsIgnoreCase(adSource)) {
            SSPHelper.showRewardVideoAd();
        } else if ("wn".equalsIgnoreCase(adSource) && wnRewardVideoAd != null) {
            bindData(wnRewardVideoAd, unionRewardAdInteractionListener);
            wnRewardVideoAd.showRewardVideoAd(activity);
        } else if ("ks".equalsIgnoreCase(adSource) && ksRewardVideoAd != null) {
            bindData(ksRewardVideoAd, unionRewardAdInteractionListener);
            ksRewardVideoAd.showRewardVideoAd(activity, null);
        } else if ("ymb".equalsIgnoreCase(adSource) || "mvt".equalsIgnoreCase(adSource) || "upy".equalsIgnoreCase(adSource)) {
            // Maps the source code to the config id the helper expects: "mvt" to "mobvista", "upy"
            // to "uniplay", and "ymb" to the default "yomob".
            String effectiveConfigId = "yomob";
            if ("mvt".equalsIgnoreCase(adSource)) {
                effectiveConfigId = "mobvista";
            } else if ("upy".equalsIgnoreCase(adSource)) {
                effectiveConfigId = "uniplay";
            } else if ("ymb".equalsIgnoreCase(adSource)) {
                effectiveConfigId = "yomob";
            }
            YomobHelper.showRewardVideoAd(activity, effectiveConfigId, adInfo);
        } else if ("smb".equalsIgnoreCase(adSource)) {
            // Passes the stored ad and request without a null check; both come from the
            // three-argument constructor.
            SigmobHelper.showRewardVideoAd(windRewardedVideoAd, windRewardAdRequest, activity);
        } else {
            // Records that no branch could show the ad, along with the source code, when the code
            // is unknown or its ad object is null.
            UnionAdTracker.noShowRewardVideoAd(adInfo, adSource);
        }
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        unionRewardAdInteractionListener = listener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return unionRewardAdInteractionListener;
    }


}
