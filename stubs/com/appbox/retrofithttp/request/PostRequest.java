// Stand-in for com.appbox.retrofithttp.request.PostRequest of the maker's HTTP library: collects form
// parameters, sends them with OkHttp and hands the body to the callback on Android's main thread.
// execute() returns an RxJava Disposable, as the library does; dispose() cancels the call and drops
// its answer.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PostRequest {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public PostRequest params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Disposable execute(final SimpleCallBack<T> callBack) {
        final Handle handle = new Handle();
        HttpUrl target = RetrofitHttpManager.resolve(url);
        if (target == null) {
            deliverError(handle, callBack, new ApiException(null, ApiException.NETWORK_ERROR, "bad url: " + url));
            return handle;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(target).post(form.build()).build();
        handle.call = RetrofitHttpManager.getClient().newCall(request);
        handle.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(handle, callBack, new ApiException(e, ApiException.NETWORK_ERROR));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    final String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        deliverError(handle, callBack, new ApiException(null, response.code(), messageOf(text)));
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!handle.isDisposed()) {
                                callBack.onSuccess((T) text);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverError(handle, callBack, new ApiException(e, ApiException.NETWORK_ERROR));
                } finally {
                    response.close();
                }
            }
        });
        return handle;
    }

    private static String messageOf(String text) {
        try {
            return new JSONObject(text).optString("message", text);
        } catch (Exception e) {
            return text;
        }
    }

    private static void deliverError(final Handle handle, final SimpleCallBack<?> callBack, final ApiException e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!handle.isDisposed()) {
                    callBack.onError(e);
                }
            }
        });
    }

    private static class Handle implements Disposable {
        volatile Call call;
        private volatile boolean disposed;

        @Override
        public void dispose() {
            disposed = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
