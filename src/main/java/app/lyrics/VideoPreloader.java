/*
 * preload resolves the URL through the app's HTTP client and asks for the first 512 KiB with a
 * Range header. It reads the answer in the background and drops the bytes. An empty URL, or one
 * that does not resolve, starts nothing.
 */
package app.lyrics;

import com.appbox.retrofithttp.RetrofitHttpManager;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the start of a video in the background through the app's HTTP client, so that the video
 * cache proxy already holds it when the player asks for the same (proxied) URL.
 */
public class VideoPreloader {

    private static final int PRELOAD_BYTES = 512 * 1024;
    private static VideoPreloader instance;

    public static synchronized VideoPreloader getInstance() {
        if (instance == null) {
            instance = new VideoPreloader();
        }
        return instance;
    }

    public void preload(String url) {
        HttpUrl target = StringChecks.isEmpty(url) ? null : RetrofitHttpManager.resolve(url);
        if (target == null) {
            return;
        }
        // The range is inclusive, so bytes=0-524287 asks for exactly 524288 bytes, which is 512 ×
        // 1024.
        Request request = new Request.Builder().url(target)
                .header("Range", "bytes=0-" + (PRELOAD_BYTES - 1)).build();
        RetrofitHttpManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("VideoPreloader", "preload error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (InputStream in = response.body().byteStream()) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int read;
                    // Reading stops at PRELOAD_BYTES or at the end of the body, whichever comes
                    // first. A server that ignores the Range header is read at most one 8192-byte
                    // buffer past 512 KiB.
                    while (total < PRELOAD_BYTES && (read = in.read(buffer)) != -1) {
                        total += read;
                    }
                } finally {
                    // Closing in finally releases the response even when a read throws.
                    response.close();
                }
            }
        });
    }
}
