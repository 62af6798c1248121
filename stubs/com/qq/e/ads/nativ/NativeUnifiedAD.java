/*
 * Stand-in for the Tencent GDT ad SDK's self-rendered feed ad loader: no content is served.
 * loadData answers (posted) with that many ads (at least one), or no ad for a request without a
 * placement id.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String placementId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String placementId, NativeADUnifiedListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        AdError error = AdError.ofPlacement(placementId);
        GDTADManager.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(ads);
        }, 0);
    }
}
