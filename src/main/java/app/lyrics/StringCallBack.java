package app.lyrics;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * Callback for a request whose answer is the response body as text. Subclasses override either
 * onSuccess(String) or onSuccess(Object); the body reaches onSuccess(Object) first, which hands it
 * on to onSuccess(String).
 */
public class StringCallBack extends SimpleCallBack<Object> {
    @Override
    public void onSuccess(Object response) {
        onSuccess((String) response);
    }

    public void onSuccess(String response) {
    }

    @Override
    public void onError(ApiException e) {
    }
}
