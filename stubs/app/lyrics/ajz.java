// Stand-in for the video downloader's listener as the app's build names it; the callbacks of the
// served FileDownloader's FileDownloadListener, handed on by ajr.
package app.lyrics;

public abstract class ajz {
    protected abstract void pending(ajr task, int soFarBytes, int totalBytes);

    protected abstract void progress(ajr task, int soFarBytes, int totalBytes);

    protected abstract void completed(ajr task);

    protected abstract void paused(ajr task, int soFarBytes, int totalBytes);

    protected abstract void error(ajr task, Throwable e);

    protected abstract void warn(ajr task);
}
