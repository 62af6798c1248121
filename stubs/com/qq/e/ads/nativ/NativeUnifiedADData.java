/* Stand-in for the Tencent GDT ad SDK's self-rendered feed ad: no content or bid is served. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.AdData;

public class NativeUnifiedADData extends AdData {
    NativeUnifiedADData() {
    }

    public boolean isAppAd() {
        return false;
    }
}
