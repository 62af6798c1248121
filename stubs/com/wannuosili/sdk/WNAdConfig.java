/* Stand-in for the Wannuosili (WN) ad SDK's init settings: taken and not used, as no service is reached. */
package com.wannuosili.sdk;

import android.content.Context;

public class WNAdConfig {
    private WNAdConfig() {
    }

    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setContext(Context context) {
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig();
        }
    }
}
