// Stand-in for com.appbox.retrofithttp.callback.SimpleCallBack of the maker's HTTP library: gets the
// response body (a String) or the failure, on Android's main thread.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
