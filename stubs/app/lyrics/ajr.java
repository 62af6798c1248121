// Stand-in for the video downloader's download task as the app's build names it: a(path, asDir)
// the target path, a(int) how many progress callbacks, a(listener) the listener, c() start. Hands on
// to the served FileDownloader's BaseDownloadTask.
package app.lyrics;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public class ajr {
    private final BaseDownloadTask task;

    ajr(BaseDownloadTask task) {
        this.task = task;
    }

    public ajr a(String path, boolean pathAsDirectory) {
        task.setPath(path, pathAsDirectory);
        return this;
    }

    public ajr a(int callbackProgressTimes) {
        task.setCallbackProgressTimes(callbackProgressTimes);
        return this;
    }

    public ajr a(final ajz listener) {
        task.setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.pending(ajr.this, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.progress(ajr.this, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask t) {
                listener.completed(ajr.this);
            }

            @Override
            protected void paused(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                listener.paused(ajr.this, soFarBytes, totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask t, Throwable e) {
                listener.error(ajr.this, e);
            }

            @Override
            protected void warn(BaseDownloadTask t) {
                listener.warn(ajr.this);
            }
        });
        return this;
    }

    public int c() {
        return task.start();
    }
}
