/*
 * Checks the account lifecycle against a local backend. A listener counts the callbacks while
 * Bootstrap.init logs in, which fires one state change and then an info update. A later refresh
 * fires only another info update. logout(true) fires a second state change and clears the login
 * and coins.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    /**
     * Counts each callback kind separately, so the assertions can tell a login (state change) from
     * a plain info refresh.
     */
    static class Counter implements AccountManager.AccountListener {
        int stateChanges;
        int infoUpdates;

        @Override
        public void updateAccountInfo() {
            infoUpdates++;
        }

        @Override
        public void accountStateChange() {
            stateChanges++;
        }
    }

    @Test
    public void startUpLogsInAndLogoutClearsTheAccount() {
        Backend.start();
        AccountManager account = AccountManager.getInstance();
        Counter counter = new Counter();
        // The listener is registered before Bootstrap.init, so it counts the login callbacks from
        // the start.
        account.addListener(counter);
        assertFalse(account.isLogin());

        Bootstrap.init(RuntimeEnvironment.getApplication());
        // Login runs asynchronously. Once the first info update has arrived, exactly one state
        // change must have come with it, and the account holds the backend's user y10001 with
        // 12000 coins and a 0.5 balance.
        Await.until(() -> counter.infoUpdates == 1);
        assertEquals(1, counter.stateChanges);
        assertTrue(account.isLogin());
        assertFalse(account.isTourist());
        assertEquals("y10001", account.getYid());
        assertEquals(12000, account.getCoins());
        assertEquals(0.5, account.getBalance(), 1e-9);

        account.refreshUserInfo();
        Await.until(() -> counter.infoUpdates == 2);
        // A refresh must not be counted as a state change, so the count stays at 1.
        assertEquals(1, counter.stateChanges);

        account.logout(true);
        // The logout effects are asserted without waiting, so logout(true) finishes its callback
        // and clears the coins before it returns.
        assertEquals(2, counter.stateChanges);
        assertFalse(account.isLogin());
        assertEquals(0, account.getCoins());
    }
}
