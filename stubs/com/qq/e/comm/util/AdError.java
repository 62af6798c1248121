/* Stand-in for the Tencent GDT ad SDK's error: a code and a message. */
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Stand-in helper: the error the SDK gives a request without a placement id (4001), else null. */
    public static AdError ofPlacement(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError(4001, "placement id is empty") : null;
    }
}
