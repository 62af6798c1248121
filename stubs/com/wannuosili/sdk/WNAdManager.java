/*
 * Stand-in for the Wannuosili (WN) ad SDK's loader: no ads are served. A load answers (posted on the
 * main thread) with a stand-in reward video, or an error for a request without a slot id.
 */
package com.wannuosili.sdk;

import android.text.TextUtils;

public class WNAdManager {
    WNAdManager() {
    }

    public void loadRewardVideoAd(WNAdSlot slot, WNRewardVideoAd.RewardVideoAdListener listener) {
        WNAdSdk.post(() -> {
            if (TextUtils.isEmpty(slot.getSlotId())) {
                listener.onError(-1, "slot id is empty");
            } else {
                listener.onLoad(new WNRewardVideoAd());
            }
        });
    }
}
