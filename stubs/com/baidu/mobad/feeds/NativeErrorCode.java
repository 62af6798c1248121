/* Stand-in for the Baidu (mobads) SDK's feed load errors: the one the stand-in gives. */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
