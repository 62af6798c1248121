package com.appbox.retrofithttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class RetrofitHttpManagerTest {

    @Test
    public void everyHostIsPointedAtTheBackendKeepingPathAndQuery() {
        String saved = System.getProperty("lyrics.backend");
        try {
            System.setProperty("lyrics.backend", "http://127.0.0.1:38080");
            assertEquals("http://127.0.0.1:38080/app_update?package_name=",
                    RetrofitHttpManager.resolve("https://service.example/app_update?package_name=").toString());
            System.clearProperty("lyrics.backend");
            assertEquals("https://api.example/ent/config", RetrofitHttpManager.resolve("https://api.example/ent/config").toString());
        } finally {
            if (saved != null) {
                System.setProperty("lyrics.backend", saved);
            }
        }
    }

    @Test
    public void badParameterAnswersACodeAndUnknownPathAnError() throws Exception {
        Backend.start();
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<ApiException> error = new AtomicReference<>();
        RetrofitHttpManager.post("http://api.example/ent/game/submit_answer").params("question_id", "x")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        body.set(s);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
        RetrofitHttpManager.post("http://api.example/ent/no/such/path").execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(ApiException e) {
                error.set(e);
            }
        });
        Await.until(() -> body.get() != null && error.get() != null);
        JSONObject json = new JSONObject(body.get());
        assertTrue(json.getInt("code") != 1);
        assertTrue(json.getString("message").length() > 0);
        assertEquals(404, error.get().getCode());
    }
}
