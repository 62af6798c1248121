/* Stand-in for the Pangle (TT) ad SDK's ad manager: hands out the loader; no ads are served. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : TTAdSdk.context);
    }
}
