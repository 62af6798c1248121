/*
 * Robolectric tests for the small-video page hosted under the key_h5_page key while
 * AppConfig.reviewing is 1. host sets that flag before hosting, and the @After method puts it back
 * to 0. One test drives playback through ShadowMediaPlayer and VideoEngine, covering start, pause,
 * resume and the replay after completion. The other saves a video through FileDownloader from the
 * backend, checks the share intent, and checks that an empty address is refused.
 */
package com.zenvatec.lyrics.home.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.CardMainFragmentTest;

import cn.jzvd.JZVideoPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.lyrics.AppConfig;
import app.lyrics.FileUtils;
import app.lyrics.VideoDownloadTask;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;
import support.VideoEngine;

@RunWith(RobolectricTestRunner.class)
public class VideoTabFragmentTest {

    /**
     * reviewing is static app config, so resetting it after each test keeps later tests from
     * getting the review page.
     */
    @After
    public void leaveReview() {
        AppConfig.reviewing = 0;
    }

    /** The lottery tab's place while the app is in review. */
    private static Fragment host() {
        AppConfig.reviewing = 1;
        return CardMainFragmentTest.host("key_h5_page");
    }

    /**
     * Measures at a width of 1080 pixels and a height of up to 20000, then lays out at the
     * measured height, so every row becomes a child view. It is called again after each data
     * change because new rows need a new layout pass.
     */
    private static RecyclerView laidOut(View root) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void videosPlayLoopAndPauseOnTap() {
        Backend.start();
        // Every data source reports a 1000 ms duration with no preparation delay, so the shadow
        // player can prepare it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Fragment tab = host();
        Await.until(() -> laidOut(tab.getView()).getChildCount() == 2);
        View row = laidOut(tab.getView()).getChildAt(0);
        assertEquals("Morning song", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        SmallVideoPlayer player = row.findViewById(R.id.small_video);
        assertTrue(String.valueOf(player.getCurrentUrl()).endsWith("/video/morning_song.mp4"));

        // Tapping start shows a toast with a custom view that holds the text, and leaves the
        // player preparing until the engine reports rendering.
        player.startLayout.performClick();
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_desc);
        assertEquals("当前非wifi环境，请注意流量消耗", tip.getText().toString());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // VideoEngine.start returns the shadow of the player in use, so its listeners can be fired
        // by hand. idle then runs the state changes they post.
        ShadowMediaPlayer media = VideoEngine.start();
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        assertEquals(View.GONE, player.startLayout.getVisibility());

        // The touch layer toggles pause and brings the start button back.
        player.findViewById(R.id.rl_touch_help).performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        assertEquals(View.VISIBLE, player.startLayout.getVisibility());
        player.startLayout.performClick();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);

        // At the end the same video is set up again and restarted.
        media.invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.autoCompleteCount);
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        assertTrue(String.valueOf(player.getCurrentUrl()).endsWith("/video/morning_song.mp4"));
    }

    @Test
    public void savedVideoIsSharedAndAnEmptyAddressRefused() {
        BackendServer server = Backend.start();
        // Blanks the first video's address so that saving it is refused, while the second video
        // keeps its file.
        server.arr("small_videos").get(0).getAsJsonObject().addProperty("video_url", "");
        // Set up before the page, so the download started by the save tap has a service to bind
        // to.
        bindDownloadService();
        Fragment tab = host();
        Await.until(() -> laidOut(tab.getView()).getChildCount() == 2);
        laidOut(tab.getView()).getChildAt(1).findViewById(R.id.tv_save).performClick();
        // The downloader hands its callbacks to the main thread in small delayed batches.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return ShadowToast.showedToast("视频已保存至DCIM/Camera相册中");
        });
        // The progress dialog keeps its last text after closing: 7.86KB for the 8044-byte file,
        // since 8044 / 1024 ≈ 7.86.
        TextView size = ShadowDialog.getLatestDialog().findViewById(R.id.tvShow);
        assertEquals("7.86KB保存中", size.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The static progressDialog reference is cleared once the download ends.
        assertNull(VideoDownloadTask.progressDialog);
        File saved = new File(FileUtils.getDefaultDir(), "night_chorus.mp4");
        assertEquals(8044, saved.length());
        // The save is followed by a chooser that wraps an ACTION_SEND aimed at a fixed package and
        // streams the saved file's URI.
        Intent chooser = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first row's empty address is refused with a toast.
        laidOut(tab.getView()).getChildAt(0).findViewById(R.id.tv_save).performClick();
        Await.until(() -> ShadowToast.showedToast("数据错误不能进行下载"));
    }

    /**
     * Robolectric starts no service by itself: the downloader's service is made here and handed to
     * whoever binds it, its requests go to the backend stand-in,
     */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // The connection creator resolves each URL through RetrofitHttpManager, so downloads reach
        // the same backend as the app's other requests.
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(url -> new FileDownloadUrlConnection(RetrofitHttpManager.resolve(url).toString()))
                .commit();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service is created directly and its binder is registered for its component, so a
        // bindService call with that intent receives this instance.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // and the storage has room for the video
        ShadowStatFs.registerStats(FileUtils.getDefaultDir(), 1000, 1000, 1000);
    }
}
