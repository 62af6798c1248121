/*
 * Sets behaviors_config.ui_flag to 1 in the backend and resets the static AppConfig fields. It
 * then runs both config requests and waits for the share URL callback and for zbTaskFlag to become
 * 1, proving both responses were parsed into AppConfig.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void startUpConfigIsFetchedFromTheBackendAndParsed() {
        Backend.start().state().getAsJsonObject("behaviors_config").addProperty("ui_flag", 1);
        // These fields are static and can keep values from earlier tests, so they are reset to
        // values that only a parsed response can change.
        AppConfig.uiFlag = 0;
        AppConfig.zbTaskFlag = 0;
        AppConfig.kedaUrl = "";
        final AtomicReference<String> shareUrl = new AtomicReference<>();
        AppConfig.requestBehaviorsConfig(url -> shareUrl.set(url));
        AppConfig.requestConfig();
        // Both requests are asynchronous; the wait covers one result from each before the other
        // fields are checked.
        Await.until(() -> shareUrl.get() != null && AppConfig.zbTaskFlag == 1);
        assertEquals(1, AppConfig.uiFlag);
        assertEquals("s", AppConfig.likeMusicRule);
        assertTrue(shareUrl.get().startsWith("http://media.app.example/"));
        assertTrue(AppConfig.kedaUrl.contains("#/keda"));
    }
}
