// Stand-in for the video downloader's entry point as the app's build names it (akh.a() the
// downloader, a(url) a new download task), handing on to the served FileDownloader
// (com.liulishuo.filedownloader). Like every request of the app, the download is pointed at the host
// named by "lyrics.backend" when it is set.
package app.lyrics;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.lannevel.box.BaseApplication;
import com.liulishuo.filedownloader.FileDownloader;

import okhttp3.HttpUrl;

public class akh {
    private static akh instance;

    public static synchronized akh a() {
        if (instance == null) {
            FileDownloader.setup(BaseApplication.getContext());
            instance = new akh();
        }
        return instance;
    }

    public ajr a(String url) {
        HttpUrl target = url == null ? null : RetrofitHttpManager.resolve(url);
        return new ajr(FileDownloader.getImpl().create(target == null ? url : target.toString()));
    }
}
