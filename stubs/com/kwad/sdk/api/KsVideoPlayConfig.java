/* Stand-in for the Kuaishou (KS) ad SDK's play settings: the callers pass none. */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    private KsVideoPlayConfig() {
    }
}
