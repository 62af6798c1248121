// Stand-in for com.appbox.retrofithttp.exception.ApiException of the maker's HTTP library: a failed
// request, with the HTTP status (or NETWORK_ERROR when no answer came) as its code.
package com.appbox.retrofithttp.exception;

public class ApiException extends Exception {
    public static final int NETWORK_ERROR = 1002;

    private final int code;
    private final String message;

    public ApiException(Throwable cause, int code) {
        this(cause, code, cause == null ? null : cause.getMessage());
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message=" + message + "}";
    }
}
