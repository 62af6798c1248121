/* Stand-in for the Tencent GDT ad SDK's data of a template ad: no content or bid is served. */
package com.qq.e.comm.pi;

public class AdData {
    /** Pattern type of a plain image-and-text ad. */
    public int getAdPatternType() {
        return 1;
    }

    /** -1: the ad took part in no bidding. */
    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
