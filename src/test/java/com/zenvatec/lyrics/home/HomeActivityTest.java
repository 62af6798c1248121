/*
 * Drives HomeActivity under Robolectric and checks the home screen: which pages the pager and
 * bottom bar hold, and how tabs switch by bar taps, bus events, a new intent and the title bar. It
 * also covers page enter and leave tracking, the share guide, permission results, the delayed
 * popup and the back button. Each test starts the activity through start, which records every
 * controller for tearDown and empties the started-activity queue, so later checks on
 * getNextStartedActivity see only what the test itself caused. setUp resets the static tab list
 * state that tests would otherwise share.
 */
package com.zenvatec.lyrics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.BottomNavigationView;
import com.zenvatec.lyrics.home.answer.AnswerFragment;
import com.zenvatec.lyrics.home.joy.CardMainFragment;
import com.zenvatec.lyrics.home.me.PersonFragment;
import com.zenvatec.lyrics.home.task.TaskFragment;
import com.zenvatec.lyrics.home.task.TaskFragmentNew;
import com.zenvatec.lyrics.home.virus.VirusFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.time.Duration;

import app.lyrics.AccountManager;
import app.lyrics.MessageBus;
import app.lyrics.TabIndexManager;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The four permissions the start-up request is expected to carry; permissionOutcomes passes
     * them back with one result each, so each results array holds four entries.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The most recent controller, used by the test that sends a new intent to the activity it
     * started.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * Every controller started in a test, including the second start in the tab list test, so that
     * tearDown can destroy all of them and none outlives its test.
     */
    private final java.util.List<ActivityController<HomeActivity>> started = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before the activity is built, since the start-up fetches the tab config through
        // it.
        Backend.start();
        // navigationList is static, so tabs loaded by one test would otherwise carry into the
        // next.
        TabIndexManager.navigationList.clear();
        // The tab config is fetched once per process; each test is a new start.
        Field loading = TabIndexManager.class.getDeclaredField("loading");
        // loading is a private static field, reached by reflection; setting it back to false lets
        // the next start fetch the config again.
        loading.setAccessible(true);
        ((AtomicBoolean) loading.get(null)).set(false);
    }

    /**
     * Builds and resumes a HomeActivity and gives it window focus, then settles the login state.
     * The logged-in path waits until AccountManager reports a login. The logged-out path first
     * runs the queued main-looper work and then logs out, so that pending start-up work runs
     * before the logout rather than after it.
     */
    private HomeActivity start(boolean loggedIn) {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        controller.windowFocusChanged(true);
        if (loggedIn) {
            Await.until(() -> AccountManager.getInstance().isLogin());
        } else {
            shadowOf(Looper.getMainLooper()).idle();
            AccountManager.getInstance().logout(true);
        }
        // Every test begins on the first tab, whatever the start-up selected.
        select(controller.get(), 0);
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue.
        while (shadowOf(controller.get()).getNextStartedActivity() != null) {
            // the permission request
        }
        return controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<HomeActivity> c : started) {
            // Each controller is paused and stopped before it is destroyed, so it goes through the
            // full lifecycle in start order.
            c.pause().stop().destroy();
        }
    }

    private static ViewPager pager(HomeActivity home) {
        return home.findViewById(R.id.view_pager);
    }

    private static BottomNavigationView bar(HomeActivity home) {
        return home.findViewById(R.id.bottom_navigation);
    }

    private static void select(HomeActivity home, int position) {
        // false jumps without the smooth-scroll animation; idling the main looper then runs
        // whatever the switch queued before the caller checks the result.
        pager(home).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Class<?> pageClass(HomeActivity home, int position) {
        // Compares by the class of the adapter's item at that position, so the check holds
        // whichever fragment instance the pager keeps.
        return ((FragmentPagerAdapter) pager(home).getAdapter()).getItem(position).getClass();
    }

    private static boolean barSelected(HomeActivity home, int position) {
        // A bar item counts as selected when its nav_name label is in the selected state.
        View item = bar(home).getChildAt(position);
        return item.findViewById(R.id.nav_name).isSelected();
    }

    @Test
    public void startOpensTheHomeScreenWithTheTabsOfTheTabList() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent must resolve to HomeActivity, so it is the app's entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        HomeActivity home = start(true);
        // 110 is the request code the start-up permission request is expected to use;
        // permissionOutcomes answers with the same code.
        assertEquals(110, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PERMISSIONS.length, shadowOf(home).getLastRequestedPermission().requestedPermissions.length);
        // The bundled tab list: answer, lottery, task and my page (invite and new task are forbidden).
        assertEquals(4, bar(home).getChildCount());
        assertEquals(4, pager(home).getAdapter().getCount());
        assertEquals(AnswerFragment.class, pageClass(home, 0));
        assertEquals(CardMainFragment.class, pageClass(home, 1));
        assertEquals(TaskFragment.class, pageClass(home, 2));
        assertEquals(PersonFragment.class, pageClass(home, 3));
        // The my page key maps to the last of the four tabs, index 3, which the bus event test
        // relies on.
        assertEquals(3, bar(home).getIndexByKey("key_my_page"));
        // The start-up also fetched the tab config from the backend and saved it: the next start shows
        // the server's tabs, the invite and new task pages among them.
        Await.until(() -> app.getFileStreamPath("TabIndexConfig.txt").exists());
        // Cleared again so the second start reads the saved file instead of keeping the first
        // start's tabs; with six tabs the my page moves to index 4.
        TabIndexManager.navigationList.clear();
        HomeActivity next = start(true);
        assertEquals(6, bar(next).getChildCount());
        assertEquals(VirusFragment.class, pageClass(next, 2));
        assertEquals(PersonFragment.class, pageClass(next, 4));
        assertEquals(TaskFragmentNew.class, pageClass(next, 5));
    }

    @Test
    public void withoutATabListTheFourFixedPagesShow() throws Exception {
        // A saved list whose only entry is forbidden leaves no usable tab, and the screen falls
        // back to the four fixed pages.
        File saved = RuntimeEnvironment.getApplication().getFileStreamPath("TabIndexConfig.txt");
        try (FileWriter out = new FileWriter(saved)) {
            out.write("[{\"index\":0,\"forbid\":1,\"navigation_key\":\"key_answer_page\"}]");
        }
        HomeActivity home = start(true);
        assertEquals(4, pager(home).getAdapter().getCount());
        assertEquals(4, bar(home).getChildCount());
        assertEquals(CardMainFragment.class, pageClass(home, 1));
        assertEquals(PersonFragment.class, pageClass(home, 3));
    }

    @Test
    public void tabsSwitchByTheBarByEventsByTheTitleBarAndFromAWebPage() {
        HomeActivity home = start(true);
        // Tapping the third bar item moves the pager to index 2 and marks that item as selected.
        bar(home).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager(home).getCurrentItem());
        assertTrue(barSelected(home, 2));

        // A MessageEvent of type 2 with a tab key selects that key's tab, and key_my_page is index
        // 3.
        MessageBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager(home).getCurrentItem());
        assertTrue(barSelected(home, 3));

        // A new intent marked as coming back from the web page returns to the first tab.
        Intent back = new Intent(home, HomeActivity.class).putExtra("from", "jump_home_from_x5");
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager(home).getCurrentItem());
        assertTrue(barSelected(home, 0));

        // The answer tab's title bar: the cash figure opens the my page.
        home.findViewById(R.id.cash_tv_et).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager(home).getCurrentItem());
    }

    @Test
    public void eachTabReportsEnteringAndLeavingItsPage() {
        HomeActivity home = start(true);
        // Only records added after start are checked, so the start-up's own page records do not
        // count.
        int from = BoxTracker.getRecords().size();
        select(home, 2);
        java.util.List<BoxTracker.Record> records = BoxTracker.getRecords().subList(from, BoxTracker.getRecords().size());
        // Plain events are filtered out. Switching to the task tab first leaves the previous page,
        // whose name is null here, and then enters p_task.
        assertEquals("[leave_page:null, enter_page:p_task]", records.stream()
                .filter(r -> !BoxTracker.EVENT.equals(r.kind)).map(r -> r.kind + ":" + r.name)
                .collect(java.util.stream.Collectors.toList()).toString());
        // The leave record carries how long the page was shown.
        assertTrue(records.stream().anyMatch(r -> BoxTracker.LEAVE_PAGE.equals(r.kind) && r.params.containsKey("duration")));
    }

    @Test
    public void loggedOutOnlyTheFirstTabOpens() {
        HomeActivity home = start(false);
        // A logged-out tap on the my page item is refused, and the pager and bar stay on the first
        // tab.
        bar(home).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager(home).getCurrentItem());
        assertTrue(barSelected(home, 0));
    }

    private static void shareBroadcast(HomeActivity home) {
        // Sends the share state the home screen listens for: invite rule 1 shows the share button,
        // and result holds the card text as JSON.
        Intent intent = new Intent("update_share_stu").putExtra("invite_rule", 1)
                .putExtra("invite_url", "http://web.app.example/invite")
                .putExtra("result", "{\"task_status\":0,\"first_title\":\"Invite a friend\",\"second_title\":\"0.5\"}");
        LocalBroadcastManager.getInstance(home).sendBroadcast(intent);
        // LocalBroadcastManager delivers on the main looper, so idling is needed before the views
        // reflect the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShareGuideOpensTheInvitePageOrTheLoginDialog() {
        HomeActivity home = start(true);
        View guide = home.findViewById(R.id.share_guide_bg);
        shareBroadcast(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.share_view).getVisibility());
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        // Tapping the guide while logged in opens the share web page and hides the guide.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(X5WebViewShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, guide.getVisibility());

        // Shown once: the next broadcast leaves the guide hidden.
        shareBroadcast(home);
        assertEquals(View.GONE, guide.getVisibility());

        // invite_rule 0 hides the share button.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("update_share_stu").putExtra("invite_rule", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.findViewById(R.id.share_view).getVisibility());
    }

    @Test
    public void theShareGuideAsksALoggedOutUserToLogIn() {
        // Clears the stored user data so that no saved login survives into the logged-out start.
        RuntimeEnvironment.getApplication().getSharedPreferences("file_user_data", Context.MODE_PRIVATE)
                .edit().clear().commit();
        HomeActivity home = start(false);
        shareBroadcast(home);
        View guide = home.findViewById(R.id.share_guide_bg);
        guide.performClick();
        // Logged out, the tap opens no page and the guide stays up; the latest dialog is the login
        // dialog, found by its ib_wx_login_btn button.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, guide.getVisibility());
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.ib_wx_login_btn));
    }

    @Test
    public void permissionOutcomes() {
        HomeActivity home = start(true);
        int denied = PackageManager.PERMISSION_DENIED;
        // One denied result per requested permission.
        int[] none = {denied, denied, denied, denied};

        // Asked and refused without "never ask again": reported as denied.
        for (String permission : PERMISSIONS) {
            // While a rationale is still allowed, the user can be asked again, so the record
            // reports never_ask_again as 0.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        home.onRequestPermissionsResult(110, PERMISSIONS, none);
        // The last tracker record is the one the denial just wrote.
        BoxTracker.Record record = BoxTracker.getRecords().get(BoxTracker.getRecords().size() - 1);
        assertEquals("b_permission_denied", record.name);
        assertEquals("0", record.params.get("never_ask_again"));

        // Never ask again: the dialog that opens the app's settings.
        for (String permission : PERMISSIONS) {
            // No rationale after a denial is read as never ask again: the record says 1, and a
            // dialog offers the settings page.
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        home.onRequestPermissionsResult(110, PERMISSIONS, none);
        record = BoxTracker.getRecords().get(BoxTracker.getRecords().size() - 1);
        assertEquals("1", record.params.get("never_ask_again"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Its ok button opens the app details settings screen.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(home).getNextStartedActivity().getAction());

        // When every permission is granted, no tracker record is added at all.
        int size = BoxTracker.getRecords().size();
        int g = PackageManager.PERMISSION_GRANTED;
        home.onRequestPermissionsResult(110, PERMISSIONS, new int[]{g, g, g, g});
        assertEquals(size, BoxTracker.getRecords().size());
    }

    @Test
    public void theHomePopupShowsFiveSecondsAfterStartAndTheBarFollowsTheAccount() {
        // Stores popup content in global_config before start, so the home screen has a popup to
        // show.
        RuntimeEnvironment.getApplication().getSharedPreferences("global_config", Context.MODE_PRIVATE)
                .edit().putString("popup_data", "新歌上线").commit();
        HomeActivity home = start(true);
        // The dialog from before the wait is kept, to prove that a new one appears only after five
        // seconds of main-looper time.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup != before && popup.isShowing());

        View redPoint = bar(home).getChildAt(2).findViewById(R.id.nav_red_point);
        // A nonzero red point count shows the red point on the third bar item once
        // updateAccountInfo runs.
        AccountManager.getInstance().redPointCount = 3;
        home.updateAccountInfo();
        assertEquals(View.VISIBLE, redPoint.getVisibility());
    }

    @Test
    public void backTwiceSendsTheAppHome() {
        HomeActivity home = start(true);
        // The first press only shows the press-again toast and starts nothing.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The second press sends the app to the launcher with a HOME intent, and the activity is
        // not finishing.
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(!home.isFinishing());
    }
}
