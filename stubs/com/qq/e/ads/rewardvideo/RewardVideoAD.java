/*
 * Stand-in for the Tencent GDT ad SDK's reward video: no video is played. loadAD answers (posted)
 * loaded and cached, or an error for a request without a placement id. showAD plays the SDK's
 * callbacks in order, each posted on the main thread: shown, exposed, video completed, reward,
 * closed. No click.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final String placementId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Activity activity, String placementId, RewardVideoADListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = AdError.ofPlacement(placementId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onADLoad();
                listener.onVideoCached();
            }
        }, 0);
    }

    public void showAD() {
        GDTADManager.post(listener::onADShow, 0);
        GDTADManager.post(listener::onADExpose, 0);
        GDTADManager.post(listener::onVideoComplete, 0);
        GDTADManager.post(listener::onReward, 0);
        GDTADManager.post(listener::onADClose, 0);
    }

    /** -1: the ad took part in no bidding. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
