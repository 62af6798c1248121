/*
 * Launches ContextActivity against the test backend, waits for a login with zbTaskFlag at 1, then
 * checks that the account is not a tourist.
 */
package lormerio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContextActivityTest {

    @Test
    public void startRunsTheAppStartUp() {
        Backend.start();
        // Cleared before launch so that a leftover 1 cannot end the wait below before start-up
        // sets the flag itself.
        AppConfig.zbTaskFlag = 0;
        Robolectric.buildActivity(ContextActivity.class).setup();
        Await.until(() -> AccountManager.getInstance().isLogin() && AppConfig.zbTaskFlag == 1);
        assertEquals(false, AccountManager.getInstance().isTourist());
    }
}
