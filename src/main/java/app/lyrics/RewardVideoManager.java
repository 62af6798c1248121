package app.lyrics;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the screens to the ad layer: starts it, plays a reward video (reward or full-screen, as
 * the slot's settings choose) and tells the screen how it went, and hands out feed ads.
 */
public class RewardVideoManager {

    /**
     * The feed ad slot of the dialogs.
     */
    public static final long FEED_SLOT_ID = 363100L;

    private static final RewardVideoManager INSTANCE = new RewardVideoManager();

    /**
     * The ad layer's events go to the maker's tracker.
     */
    private static final ReportEngine REPORT_ENGINE = new ReportEngine() {
        @Override
        public void report(String event, Map<String, String> params) {
            BoxTracker.trackEvent(event, params);
        }
    };

    private final List<PlayStateListener> listeners = new CopyOnWriteArrayList<>();

    public static RewardVideoManager getInstance() {
        return INSTANCE;
    }

    /**
     * What a screen hears of the reward video it asked for: shown, clicked, closed, failed, and
     * after the close whether the reward was earned.
     */
    public interface RewardVideoListener {
        void onAdShow(String adSource);

        default void onAdClick(String adSource) {
        }

        default void onAdClose(String adSource) {
        }

        void onAdFailed(String adSource);

        void onReward(String adSource, boolean rewardVerify);
    }

    /**
     * Told false while a reward video covers the app and true again when it closes.
     */
    public interface PlayStateListener {
        void call(boolean enabled);
    }

    public void addListener(PlayStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void notifyPlayState(boolean enabled) {
        for (PlayStateListener listener : listeners) {
            listener.call(enabled);
        }
    }

    /**
     * Starts the ad layer (once) and preloads the waterfall videos of the configured slots.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        AdUnionTool.init(context, deviceId == null ? "" : deviceId, "", false, REPORT_ENGINE);
        AdManager.get().preLoadWfVideoAd(0, null);
    }

    /**
     * Loads a video of the slot and plays it on the activity (the one on top when null).
     */
    public void showRewardVideo(final RewardVideoListener listener, long slotId, Activity activity) {
        Session session = new Session(listener, activity);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(slot, session, session);
    }

    /**
     * A feed ad ready to show, or null while the cache is still filling.
     */
    public UnionFeedAd getFeedAd() {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(FEED_SLOT_ID).setAdCount(1).build();
        return AdUnionTool.getAdTool().getAdManager().loadFeedAd(slot);
    }

    /**
     * One video request: loads, plays, and hands the outcome to the screen's listener.
     */
    private class Session implements UnionRewardVideoAd.UnionRewardVideoAdListener,
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener,
            UnionRewardVideoAd.UnionRewardAdInteractionListener,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener {

        private final RewardVideoListener listener;
        private final Activity activity;
        private String source = "";
        private boolean rewarded;
        private boolean closed;

        Session(RewardVideoListener listener, Activity activity) {
            this.listener = listener;
            this.activity = activity;
        }

        private Activity host() {
            return activity != null ? activity : UnionActivityUtils.getInstance().getCurrentActivity();
        }

        @Override
        public void onError(int code, String message) {
            Logger.debug("RewardVideoManager", "video failed " + code + " : " + message);
            if (listener != null) {
                listener.onAdFailed(source);
            }
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            source = ad.getAdInfo() != null ? ad.getAdInfo().getSource() : ad.source();
            ad.setUnionRewardAdInteractionListener(this);
            if (host() == null) {
                onError(-1, "no activity");
                return;
            }
            notifyPlayState(false);
            ad.showRewardVideoAd(host());
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            source = ad.source();
            ad.setUnionFullScreenAdInteractionListener(this);
            if (host() == null) {
                onError(-1, "no activity");
                return;
            }
            notifyPlayState(false);
            ad.showFullScreenVideoAd(host());
        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onAdShow(source);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (listener != null) {
                listener.onAdClick(source);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            rewarded = rewarded || rewardVerify;
        }

        @Override
        public void onAdClose() {
            if (closed) {
                return;
            }
            closed = true;
            notifyPlayState(true);
            if (listener != null) {
                listener.onAdClose(source);
                listener.onReward(source, rewarded);
            }
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
            Logger.debug("RewardVideoManager", "video error " + source);
        }

        @Override
        public void onSkippedVideo() {
        }
    }
}
