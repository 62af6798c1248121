package com.lannevel.union.sdk;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: starts the ad layer on the test's application with a report engine that keeps
 * every event ("event:source", for the ADX's own ads "event:ad system"), then gives the ADX the
 * settings of the test (JSON written with ' for "). Slot ids differ between tests: the layer keeps
 * its caches and source queues by slot.
 */
public final class AdRun {
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    private AdRun() {
    }

    public static void start(String settings) {
        EVENTS.clear();
        AdUnionTool.init(RuntimeEnvironment.getApplication(), "device", "test", false,
                (event, params) -> EVENTS.add(event + ":" + params.getOrDefault("source", params.get("ad_system"))));
        setting(settings);
    }

    public static void setting(String settings) {
        assertTrue(AdTool.getAdTool().getAdxManager().updateSetting(settings.replace('\'', '"')));
    }

    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
