/*
 * Exercises the AdManager singleton end to end. Each test first calls start, which hands AdRun the
 * JSON settings of its slots (sid) with their sources (src: id, si, weight w) plus any backups,
 * waterfall or bids, and builds an activity to show ads in. Loads run on the main looper, so each
 * is followed by AdRun.idle; listener callbacks are appended to heard, reported events gather in
 * AdRun.EVENTS as event:source, and the asserts check both. The cases cover backup chains,
 * preloaded waterfall video, feed, banner, draw and splash ads, the ADX's own ads and install
 * reports.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.model.AdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.VideoEngine;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final AdManager adManager = AdManager.get();
    /**
     * Callbacks in arrival order, so asserting on toString checks order and count at once, e.g.
     * [load:gdt, error]; cleared before each test.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        heard.clear();
    }

    /**
     * A slot for one ad; its id is matched by a sid entry of the test's settings.
     */
    private UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
    }

    private UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                heard.add("error");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                heard.add("load:" + ad.getAdInfo().getSource());
            }
        };
    }

    private Activity activity;

    /**
     * Settings go in before the activity is built, and every test calls this first, since show
     * needs the activity.
     */
    private void start(String settings) {
        AdRun.start(settings);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts an ad's view on screen, as the app's dialogs do. */
    private void show(View view) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the ad spans the width and takes its own
        // height.
        activity.addContentView(view, new android.view.ViewGroup.LayoutParams(-1, -2));
    }

    @Test
    public void aFailedRewardSourceIsBackedUpByTheConfiguredListUntilItRunsOut() {
        start("{'data':{'backup':{'tt':['__sdk__gdt'],'gdt':['__sdk__smb']},'as':["
                + "{'sid':1200,'src':[{'id':'tt','si':'','w':1},{'id':'gdt','si':'g1','w':0}]},"
                + "{'sid':1201,'src':[{'id':'tt','si':'','w':1},{'id':'gdt','si':'','w':0}]}]}}");
        adManager.loadRewardVideoAd(slot(1200), rewardListener());
        AdRun.idle(100);
        adManager.loadRewardVideoAd(slot(1201), rewardListener());
        AdRun.idle(100);
        // The test expects slot 1200 to fail on tt (empty si) and load from its backup gdt with si
        // g1, while on 1201 gdt's si is empty too, so after gdt's own backup the chain runs out
        // and only error is heard.
        assertEquals("[load:gdt, error]", heard.toString());
        assertTrue(AdRun.EVENTS.contains("uad_backup:__sdk__gdt"));
    }

    @Test
    public void thePreloadedWaterfallVideoOfEachBufferedSlotIsServedFromTheCache() {
        String wf = "'src':[{'id':'tt','si':'t1','w':1}],'wf':{'so':[{'id':'tt','si':'t1','cpm':'900','pos':1,'vt':60000}]}";
        start("{'data':{'wf':1,'as':[{'sid':1300," + wf + "},{'sid':1301," + wf + "}]}}");
        adManager.preLoadWfVideoAd(0, Arrays.asList(1300L));
        AdRun.idle(100);
        // The second call repeats 1300, already buffered, and adds 1301; only 1301 is read below,
        // so this call must have buffered it.
        adManager.preLoadWfVideoAd(0, Arrays.asList(1300L, 1301L));
        AdRun.idle(100);
        // Clearing here drops the preload's events, so the next assert sees only what the load
        // itself reports.
        AdRun.EVENTS.clear();
        // No idle follows: the cached video must reach the listener inside this call.
        adManager.loadUnionVideoAd(slot(1301), rewardListener(), null);
        // A cached video is handed over at once, with no new request.
        assertEquals("[load:tt]", heard.toString());
        assertEquals("[uad_show:tt]", AdRun.EVENTS.toString());
    }

    private UnionFeedAd.UnionFeedAdListener feedListener(final List<UnionFeedAd> ads) {
        return new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                heard.add("error");
            }

            @Override
            public void onLoad(List<UnionFeedAd> loaded) {
                heard.add("load:" + loaded.size());
                ads.addAll(loaded);
            }
        };
    }

    @Test
    public void feedAdsComeFromTheCacheOrAsyncAndAPlaceholderOrFailureFallsBackToTT() {
        start("{'data':{'as':[{'sid':1400,'src':[{'id':'tt','si':'t1','w':1}]},"
                + "{'sid':1401,'src':[{'id':'adx','w':1},{'id':'tt','si':'t2','w':0}],'bids':[{'adSystem':'__sdk__tt'}]},"
                + "{'sid':1402,'src':[{'id':'gdt','si':'','w':1},{'id':'tt','si':'t3','w':0}]}]}}");
        // Nothing is cached yet, so the synchronous call returns null; after the idle the same
        // call returns a tt ad, so this first call must have started filling the cache.
        assertNull(adManager.loadFeedAd(slot(1400)));
        AdRun.idle(100);
        UnionFeedAd cached = adManager.loadFeedAd(slot(1400));
        show(cached.getView());
        cached.render();
        AdRun.idle(100);
        assertTrue(AdRun.EVENTS.contains("uad_impress:tt"));

        List<UnionFeedAd> ads = new ArrayList<>();
        // Slot 1401's adx bid names __sdk__tt; the test expects that reported as
        // uad_backup:__sdk__tt and a fill from the tt source t2.
        adManager.loadFeedAdAsync(slot(1401), feedListener(ads));
        AdRun.idle(100);
        // Slot 1402's gdt source has an empty si, so the test expects uad_error:gdt and then a
        // fill from tt with si t3.
        adManager.loadFeedAdAsync(slot(1402), feedListener(ads));
        AdRun.idle(100);
        assertEquals("[load:1, load:1]", heard.toString());
        assertTrue(AdRun.EVENTS.containsAll(Arrays.asList("uad_backup:__sdk__tt", "uad_error:gdt", "uad_fill:tt")));
    }

    @Test
    public void aBannerIsFetchedWhenNoneIsCachedAndShowsItsView() {
        start("{'data':{'as':[{'sid':1500,'src':[{'id':'tt','si':'t1','w':1}]},{'sid':1501,'src':[{'id':'gdt','si':'g1','w':1}]}]}}");
        for (long sid = 1500; sid <= 1501; sid++) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(sid).setAdCount(1).setExpressViewSize(600f, 0f).setTemplate(100).build();
            // No banner is cached for a new slot, so loadBannerAd returns null and fetchBannerAd
            // has to request one.
            assertNull(adManager.loadBannerAd(slot));
            final List<UnionBannerAd> banners = new ArrayList<>();
            adManager.fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    heard.add("error");
                }

                @Override
                public void onLoad(List<UnionBannerAd> ads) {
                    banners.addAll(ads);
                }
            });
            AdRun.idle(100);
            banners.get(0).render();
            show(banners.get(0).getView());
            AdRun.idle(100);
        }
        // heard only gets entries from onError here, so an empty list means neither fetch failed.
        assertEquals("[]", heard.toString());
        // Each banner on screen is reported seen (a GDT banner's AdInfo carries no source).
        assertEquals(2, AdRun.EVENTS.stream().filter(e -> e.startsWith("uad_impress")).count());
    }

    private UnionDrawVideoAd.UnionDrawVideoAdListener drawListener(final List<UnionDrawVideoAd> ads) {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                heard.add("error");
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> loaded) {
                heard.add("load:" + loaded.get(0).getSource());
                ads.addAll(loaded);
            }
        };
    }

    private void render(UnionDrawVideoAd ad) {
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                heard.add("rendered");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                heard.add("render failed");
            }
        });
        show(ad.getDrawView());
        ad.render();
        AdRun.idle(100);
    }

    @Test
    public void drawVideosLoadAsyncOrFromTheirCacheAndRender() {
        start("{'data':{'as':[{'sid':1600,'src':[{'id':'tt','si':'t1','w':1}]},{'sid':1601,'src':[{'id':'tt','si':'t2','w':1}]}]}}");
        List<UnionDrawVideoAd> ads = new ArrayList<>();
        adManager.loadDrawVideoAdAsync(slot(1600), drawListener(ads));
        AdRun.idle(100);
        // The cache of a slot: found empty and filled by the first request, it serves the next.
        adManager.loadDrawVideoAd(slot(1601), drawListener(ads));
        AdRun.idle(100);
        adManager.loadDrawVideoAd(slot(1601), drawListener(ads));
        AdRun.idle(100);
        // ads.get(0) is the async ad of slot 1600; render attaches, renders and idles, so rendered
        // is the last entry expected.
        render(ads.get(0));
        assertEquals("[load:tt, error, load:tt, rendered]", heard.toString());
        assertTrue(AdRun.EVENTS.contains("uad_impress:tt"));
    }

    @Test
    public void theAdxServesItsOwnDrawAndFeedAds() {
        start("{'data':{'as':[{'sid':1650,'src':[{'id':'adx','w':1}],'bids':[{'adSystem':'own','link':'https://ad.example/a',"
                + "'admnative':{'adId':9,'assets':[{'title':'song quiz','data':'d','videoUrl':'https://ad.example/v.mp4','duration':5}]}}]}]}}");
        List<UnionDrawVideoAd> draws = new ArrayList<>();
        // The only source is adx, so the draw ad comes from the settings' own bid: title song
        // quiz, video v.mp4, duration 5.
        adManager.loadDrawVideoAdAsync(slot(1650), drawListener(draws));
        AdRun.idle(100);
        render(draws.get(0));
        // A screen that stops its own video (the answer tab does) also completes this one.
        cn.jzvd.JZVideoPlayer.releaseAllVideos();
        List<UnionFeedAd> feeds = new ArrayList<>();
        adManager.loadFeedAdAsync(slot(1650), feedListener(feeds));
        AdRun.idle(100);
        UnionFeedAd feed = feeds.get(0);
        show(feed.getView());
        feed.render();
        // This click is what the lad_click:own event below expects; own is the bid's adSystem,
        // which AdRun reports when an event has no source.
        feed.getView().performClick();
        assertEquals("[load:adx, rendered, load:1]", heard.toString());
        assertEquals("song quiz", ((android.widget.TextView) feed.getView().findViewById(R.id.feed_ad_title)).getText().toString());
        // EVENTS is also the failure message, so a failing run prints every reported event.
        assertTrue(AdRun.EVENTS.toString(), AdRun.EVENTS.containsAll(Arrays.asList("lad_impress:own", "lad_click:own")));
    }

    @Test
    public void aReleasedAdxDrawAdOutlivesTheButtonStepsOfItsPreparedVideo() {
        start("{'data':{'as':[{'sid':1660,'src':[{'id':'adx','w':1}],'bids':[{'adSystem':'own','link':'https://ad.example/a',"
                + "'admnative':{'adId':9,'assets':[{'title':'song quiz','data':'d','videoUrl':'https://ad.example/v.mp4','duration':5}]}}]}]}}");
        // Every media source now reports a 5000 ms duration and no preparation delay, so the video
        // can prepare under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        List<UnionDrawVideoAd> draws = new ArrayList<>();
        adManager.loadDrawVideoAdAsync(slot(1660), drawListener(draws));
        AdRun.idle(100);
        render(draws.get(0));
        // What the display does for a player on screen: its surface comes up, and once the video
        // is prepared its first frame renders, which starts the ad's intro and its button steps.
        VideoEngine.start().invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        AdRun.idle(100);
        // Release comes after the first frame, while the intro and button steps it started are
        // still pending.
        draws.get(0).release();
        // 6000 ms outruns the 5000 ms video, so every step scheduled from its start comes due
        // after release; an exception in one would surface from this idle, and no further callback
        // may reach heard.
        AdRun.idle(6000);
        assertEquals("[load:adx, rendered]", heard.toString());
    }

    @Test
    public void splashSourcesRaceTheFirstFillWinsAndEachSplashStartsANewRace() {
        start("{'data':{'as':[{'sid':1700,'src':[{'id':'tt','si':'t1','w':1}],'bids':[{'adSystem':'own','admnative':{'adId':1,'assets':[{'title':'s'}]}}]},"
                + "{'sid':1701,'src':[{'id':'gdt','si':'g1','w':1}]}]}}");
        UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onError(int code, String message) {
                heard.add("error");
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                heard.add("load");
            }

            @Override
            public void onTimeout() {
                heard.add("timeout");
            }
        };
        adManager.loadSplashAd(slot(1700), listener, 3000);
        AdRun.idle(100);
        adManager.loadSplashAd(slot(1701), listener, 3000);
        AdRun.idle(100);
        // 1701 is loaded twice: the second splash must run its own race and load again rather than
        // stay silent.
        adManager.loadSplashAd(slot(1701), listener, 3000);
        AdRun.idle(100);
        assertEquals("[load, load, load]", heard.toString());
        // On 1700 the own bid and the tt source compete; the test expects tt to be reported
        // dropped.
        assertTrue(AdRun.EVENTS.contains("uad_drop:tt"));
    }

    @Test
    public void anInstalledAppIsReportedForTheAdWhoseClickStartedItsDownload() {
        start("{'data':{}}");
        String[] sources = {"gdt", "tt", "ks"};
        for (String source : sources) {
            // Each source gets an AdInfo for slot 1800 and its own package name, e.g.
            // com.example.tt, registered with that source's helper.
            AdInfo info = new AdInfo(1800, "u");
            info.setSource(source);
            String pkg = "com.example." + source;
            if ("gdt".equals(source)) {
                GDTHelper.registerInstallingApp(pkg, info);
            } else if ("tt".equals(source)) {
                TTHelper.registerInstallingApp(pkg, info);
            } else {
                KSHelper.registerInstallingApp(pkg, info);
            }
            // The package: URI is how Android names the package in ACTION_PACKAGE_ADDED; its part
            // after the colon equals the name just registered.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        }
        // Broadcasts are delivered on the main looper, so this idle is what runs the receivers.
        AdRun.idle(100);
        assertTrue(AdRun.EVENTS.containsAll(Arrays.asList("uad_installed:gdt", "uad_installed:tt", "uad_installed:ks")));
    }
}
