/*
 * Downloads a video URL with FileDownloader into the default directory, shows a progress dialog
 * shared by all tasks, and on completion registers the file with the media scanner and opens a
 * share chooser. doInBackground only builds and starts the download, so the AsyncTask returns null
 * right away. Everything after that runs in the listener callbacks, and progress comes from those
 * callbacks rather than from publishProgress. savedPath is set before start() and read in
 * completed, which is what links the finished file to the share step.
 */
package app.lyrics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;


/**
 * 视频下载工具类
 */
public class VideoDownloadTask extends AsyncTask<Integer, Integer, String> {
    /**
     * Used only for the media scan, through its application context. The dialog and the chooser
     * open on the top activity instead.
     */
    private Context context;
    private String url;
    /**
     * This field is static, so all tasks share one dialog. It is created on the first progress
     * callback, on the activity that is current at that moment. It is set back to null when a task
     * completes or fails, so later tasks create a new instance.
     */
    public static VideoProgressDialog progressDialog;
    private BaseDownloadTask downloader;
    private boolean enabled = true;
    /**
     * Absolute path of the target file; it must be set before the download starts so that
     * completed can share it.
     */
    private String savedPath;
    public VideoDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected String doInBackground(Integer... params) {
        Logger.debug("DownLoadAsyncTask", "doInBackground");
        startDownload(url);
        return null;
    }

    @Override
    protected void onPreExecute() {
        Logger.debug("DownLoadAsyncTask", "onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Logger.debug("DownLoadAsyncTask", "onProgressUpdate=" + values[0]);
    }

    private void startDownload(String url) {
        String parentPath = FileUtils.getDefaultDir();
        if (StringChecks.isEmpty(url)) {
            // This runs in doInBackground: ToastUtils hands the toast to the main thread.
            ToastUtils.show(BaseApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT);
            return;
        }
        // The file is named from the URL and placed directly in the default directory.
        File videoFile = new File(parentPath, FileUtils.getFileName(url));
        savedPath = videoFile.getAbsolutePath();
        // setPath with false treats the path as a file, not a directory.
        // setCallbackProgressTimes(40) limits how often progress is reported, which in turn limits
        // how often the dialog is redrawn.
        downloader = FileDownloader.getImpl()
                .create(url)
                .setPath(videoFile.getAbsolutePath(), false)
                .setCallbackProgressTimes(40)
                .setListener(downloadListener);
        downloader.start();
    }

    /**
     * 保存视频到相册并分享
     */
    private void shareSavedVideo(String videoName) {
        try {
            if (context == null) return;
            // Scanning the file makes it visible to gallery apps. The toast is shown without
            // waiting for the scan to finish.
            MediaScannerConnection.scanFile(context.getApplicationContext(),
                    new String[]{videoName}, null, null);
            Toast.makeText(BaseApplication.getContext(),"视频已保存至DCIM/Camera相册中",Toast.LENGTH_LONG).show();
            Uri uri;
            File file = new File(videoName);
            StrictMode.VmPolicy.Builder mVP = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(mVP.build());
            uri = Uri.parse("file://" + file.toString());
            // The send intent targets a fixed share component in another app's package and is then
            // wrapped in a chooser.
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(comp);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            // Any failure here, including a missing target app or a null top activity, lands in
            // the catch and is only logged.
            ActivityStack.getInstance().getTopActivity().startActivity(Intent.createChooser(intent, "分享视频"));
        } catch (Exception e) {
            Logger.debug("DownLoadAsyncTask", "updateCamera error:" + e.getMessage());
        }
    }

    // 下载回调：更新进度弹框，完成后分享视频
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("DownLoadAsyncTask",
                    "downloadMP4 FileDownloadListener pending" + soFarBytes);
            Logger.debug("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("DownLoadAsyncTask",
                    "downloadMP4 FileDownloadListener progress" + soFarBytes);
            Logger.debug("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
            String textHint = FileUtils.formatSize(totalBytes) + "保存中";
            Logger.debug("DownLoadAsyncTask", "textHint=" + textHint);
            // The dialog is created lazily on the first progress callback and is not cancelable,
            // so a back press does not hide it mid-download.
            if (progressDialog == null) {
                progressDialog = new VideoProgressDialog(ActivityStack.getInstance().getTopActivity(), R.style.BaseDialog, false);
                progressDialog.show();
            }
            if (progressDialog != null) {
                progressDialog.setMessage(textHint);
                // soFarBytes is widened to long before it is multiplied by 100, because 30,000,000
                // bytes times 100 would overflow an int. 30,000,000 of 60,000,000 gives 50.
                int progress = (int) ((long) soFarBytes * 100 / totalBytes);
                progressDialog.setProgress(progress);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Logger.debug("DownLoadAsyncTask", "downloadMP4 FileDownloadListener completed");
            Logger.debug("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));

            // The static reference is cleared before sharing, so the next task builds a new dialog
            // instead of reusing a dismissed one.
            if (null != progressDialog) progressDialog.dismiss();
            progressDialog = null;
            shareSavedVideo(savedPath);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger.debug("DownLoadAsyncTask", "downloadMP4 FileDownloadListener paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Logger.debug("DownLoadAsyncTask", "downloadMP4 FileDownloadListener error");
            if (null != progressDialog) progressDialog.dismiss();
            // Clears the shared dialog on failure as well; the user gets no error message.
            progressDialog = null;
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Logger.info("downloadMP4 FileDownloadListener warn");
        }
    };
}
