/* Stand-in for the Pangle (TT) ad SDK's draw (full-screen vertical) feed ad: see TTFeedAd. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context) {
        super(context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
