/* Stand-in for the Sigmob ad SDK's errors: the one the stand-in gives, a request without a placement id. */
package com.sigmob.windad;

public enum WindAdError {
    ERROR_PLACEMENT_ID_EMPTY(600100, "placement id is empty");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
