/*
 * Checks each entry of the personal settings screen: support opens through
 * CustomerServiceLauncher, three entries open web pages, one opens the about screen, and logout
 * behaves differently when logged in and when logged out. Started activities are read from
 * Robolectric's queue, so each check consumes the intent from its own tap.
 */
package com.zenvatec.lyrics.home.me.setting;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.CustomerServiceLauncher;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsActivityTest {

    /**
     * Taps the item and checks that the next queued start is X5WebViewActivity with the expected
     * URL and "title" extras; each call takes one intent from the queue, so calls must follow
     * their taps in order.
     */
    private static void assertOpens(PersonalSettingsActivity page, int item, String url, String title) {
        tap(page.findViewById(item));
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra(X5WebViewActivity.KEY_URL));
        assertEquals(title, intent.getStringExtra("title"));
    }

    @Test
    public void itemsOpenSupportAndThePagesAndLogoutLogsOut() {
        Backend.start();
        login();
        PersonalSettingsActivity page = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        // Clearing the static first proves the support tap itself recorded the app key, rather
        // than an earlier test.
        CustomerServiceLauncher.openedAppKey = null;
        tap(page.findViewById(R.id.item_kefu));
        assertEquals(CustomerServiceLauncher.mqAppKey, CustomerServiceLauncher.openedAppKey);
        assertOpens(page, R.id.item_customer_service, AppConfig.userAgreementUrl, "用户协议");
        assertOpens(page, R.id.item_customer_rules, AppConfig.userPrivacyUrl, "隐私政策");
        assertOpens(page, R.id.item_unregister_account, AppConfig.userCancelUrl, "账号注销");
        tap(page.findViewById(R.id.item_about_us));
        assertEquals(AboutUsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Logged in, logout clears the account and finishes the page.
        tap(page.findViewById(R.id.tv_logout));
        assertFalse(AccountManager.getInstance().isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void logoutAsksALoggedOutUserToLogIn() {
        Backend.start();
        PersonalSettingsActivity page = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        // Logged out, logout shows the login dialog and leaves the page open instead of finishing
        // it.
        tap(page.findViewById(R.id.tv_logout));
        awaitDialogWith(R.id.ib_wx_login_btn);
        assertFalse(page.isFinishing());
    }
}
