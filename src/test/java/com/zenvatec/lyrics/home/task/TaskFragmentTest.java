/*
 * Robolectric tests for TaskFragment and its single-tab variant TaskFragmentSingle, covering the
 * pass, daily and cash lists, red-point badges, offline handling, claims and the login prompt.
 * setUp starts the backend and resets AppConfig.zbTaskFlag and hideCgTaskFlag, the static flags
 * that choose which lists the tab shows, so each test begins from the two-tab layout. Tests change
 * server JSON (game level, tasks, coins, balance), host the fragment and wait for rows with
 * loadedList. They then tap rows and check toasts, dialogs and the server's totals. Reloads are
 * triggered by posting TaskRefreshMessageEvent on MessageBus.
 */
package com.zenvatec.lyrics.home.task;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.host;
import static com.zenvatec.lyrics.home.task.TabTestSupport.laidOut;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.row;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.HomeActivity;
import com.zenvatec.lyrics.home.me.PersonFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.MessageBus;
import app.lyrics.TabIndexManager;
import lormerio.ContextActivity;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // These flags are static, so a value set by an earlier test would carry over without this
        // reset.
        AppConfig.zbTaskFlag = 0;
        AppConfig.hideCgTaskFlag = 0;
    }

    /**
     * Polls until the adapter reports the expected row count. It then returns the list after
     * layout, so rows can be reached with getChildAt or row.
     */
    private RecyclerView loadedList(TaskFragment tab, int rows) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_task);
        Await.until(() -> list.getAdapter().getItemCount() == rows);
        return laidOut(tab.getView(), R.id.recycler_task);
    }

    /**
     * The pass rows compare against this level. At level 3, row 2 only toasts; at level 5, the
     * same row opens the my tab.
     */
    private void setLevel(int level) {
        server.obj("game").addProperty("game_level", level);
    }

    /**
     * Coins are read from the server's user object, so claims are checked by what the backend
     * credited rather than by UI text.
     */
    private long coins() {
        return server.obj("user").get("coins").getAsLong();
    }

    @Test
    public void loadsBothTabsWithRedPointsAndReloadsOnRefresh() {
        // Red-point counts are read from the AccountManager singleton, so they are set before
        // hosting. A count of 2 shows as badge text, while the daily badge, not set here, stays
        // hidden.
        AccountManager.getInstance().cgRedPointCount = 2;
        TaskFragment tab = host(TaskFragment.class);
        View root = tab.getView();
        RecyclerView list = loadedList(tab, 4);
        assertTrue(list.getAdapter() instanceof PassTaskAdapter);
        assertEquals("Guess 1 song", ((TextView) row(list, 0, R.id.tv_task_title)).getText().toString());
        assertEquals("2", ((TextView) root.findViewById(R.id.cg_red_point_red)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.daily_red_point_red).getVisibility());

        // Tapping the daily tab swaps the adapter on the same RecyclerView, which is why list is
        // reused and not looked up again.
        tap(root.findViewById(R.id.layout_daily));
        assertTrue(list.getAdapter() instanceof DailyTaskAdapter);
        assertEquals(4, list.getAdapter().getItemCount());
        // Row 0 of the daily list is a header that holds a nested sign-in strip with seven items.
        RecyclerView strip = (RecyclerView) row(list, 0, R.id.sign_recycler);
        assertEquals(7, strip.getAdapter().getItemCount());

        // Marking the first daily task claimed and then refreshing drops it from the list, from 4
        // rows to 3.
        server.obj("tasks").getAsJsonArray("daily_task_list").get(0).getAsJsonObject().addProperty("claimed", true);
        MessageBus.getDefault().post(new TaskRefreshMessageEvent());
        Await.until(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void singlePageShowsTheDailyTabWithItsRedPoint() {
        // With hideCgTaskFlag at 1, the single-page fragment opens directly on the daily list.
        AppConfig.hideCgTaskFlag = 1;
        AccountManager.getInstance().dailyRedPointCount = 3;
        TaskFragmentSingle tab = host(TaskFragmentSingle.class);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_task);
        Await.until(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(list.getAdapter() instanceof DailyTaskAdapter);
        assertEquals("3", ((TextView) tab.getView().findViewById(R.id.daily_red_point_red)).getText().toString());
    }

    @Test
    public void cashTasksReplaceTheDailyTabWhenZbIsOn() {
        // With zbTaskFlag at 1, cash tasks take the daily tab's place and the tab label changes.
        // Row 1's reward column shows 2 followed by its currency unit.
        AppConfig.zbTaskFlag = 1;
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 3);
        assertTrue(list.getAdapter() instanceof CashTaskAdapter);
        assertEquals("赚钱任务", ((TextView) tab.getView().findViewById(R.id.ib_task_list)).getText().toString());
        assertEquals("2元", ((TextView) row(list, 1, R.id.tv_reward_num)).getText().toString());
    }

    @Test
    public void offlineShowsTheEmptyViewAndItsTapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later. Setting it to null makes
        // the fragment find no connection when it loads.
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        TaskFragment tab = host(TaskFragment.class);
        View empty = tab.getView().findViewById(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.recycler_task).getVisibility());

        // Restoring the network and tapping the empty view retries the load. The list then fills
        // with four rows and the empty view hides again.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        tap(empty);
        loadedList(tab, 4);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void passTaskClaimShowsTheRewardDialogAndItsVideoCreditsMore() {
        // The app starts as Android starts it: configuration, account login and the ad layer.
        server.obj("config").addProperty("zb_task_flag", 0);
        // The startup login finishes asynchronously, so the test waits on isLogin before setting
        // the level.
        Robolectric.buildActivity(ContextActivity.class).setup();
        Await.until(() -> AccountManager.getInstance().isLogin());
        setLevel(3);
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        long before = coins();
        // Row 0's claim credits 300 coins on the server and opens the reward dialog, found by its
        // img_type view.
        tap(row(list, 0, R.id.ib_task_btn));
        Dialog reward = awaitDialogWith(R.id.img_type);
        assertEquals(before + 300, coins());

        // go_wallet starts the reward video. Forty seconds of idle looper time let it run to its
        // end, after which another 100 coins are credited: 300 + 100 = 400 over the starting
        // count.
        tap(reward.findViewById(R.id.go_wallet));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        Await.until(() -> coins() == before + 400);
    }

    @Test
    public void passTaskRowsCheckTheSongCountAndWithdrawOpensTheMyTab() {
        login();
        setLevel(3);
        // Only MessageEvent instances are captured, so an empty list after the first tap means no
        // navigation message was posted.
        TabTestSupport.Events<MessageEvent> events = new TabTestSupport.Events<>(MessageEvent.class);
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        // At level 3, row 2 has not reached its song count, so the tap only shows a toast.
        tap(row(list, 2, R.id.ib_task_btn));
        assertEquals("还差2首歌即可提现", ShadowToast.getTextOfLatestToast());
        assertTrue(events.seen.isEmpty());

        // Raises the level to 5 and refreshes. Waiting for a progress of 5 makes sure the row has
        // rebound before it is tapped again, so the tap does not act on the old state.
        setLevel(5);
        MessageBus.getDefault().post(new TaskRefreshMessageEvent());
        Await.until(() -> ((android.widget.ProgressBar) row(list, 2, R.id.task_progress)).getProgress() == 5);
        tap(row(list, 2, R.id.ib_task_btn));
        // Once the requirement is met, exactly one message is posted, and it carries the my-page
        // key.
        assertEquals(1, events.seen.size());
        assertEquals("key_my_page", events.seen.get(0).value);
    }

    @Test
    public void signInClaimsTheDayAndThenHasNothingToClaim() {
        login();
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        tap(tab.getView().findViewById(R.id.layout_daily));
        long before = coins();
        // iv_get_reward on the header claims today's sign-in for 100 coins.
        tap(row(list, 0, R.id.iv_get_reward));
        awaitDialogWith(R.id.img_type).dismiss();
        assertEquals(before + 100, coins());
        // Server status 2 marks the first sign-in day as claimed. When no claim is made it stays
        // at 1, as the logged-out test checks.
        Await.until(() -> server.obj("tasks").getAsJsonArray("sign_in_list").get(0).getAsJsonObject().get("status").getAsInt() == 2);

        // Polls until the re-laid-out strip shows the first day's reward in colour 0xFFFFC52B.
        // This proves the header has rebound with the claimed state before the second tap.
        Await.until(() -> {
            View header = laidOut(tab.getView(), R.id.recycler_task).getChildAt(0);
            RecyclerView strip = laidOut(header, R.id.sign_recycler);
            return ((TextView) strip.getChildAt(0).findViewById(R.id.tv_daily_reward_num)).getCurrentTextColor() == 0xFFFFC52B;
        });
        // A second claim on the same day only shows a toast.
        tap(row(list, 0, R.id.iv_get_reward));
        assertEquals("未到领奖时间，请稍后", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailyTaskClaimsWhenFinishedOnly() {
        login();
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        tap(tab.getView().findViewById(R.id.layout_daily));
        // Row 1 is unfinished and only toasts. Row 2 is finished and claims 100 coins, after which
        // the list drops from four rows to three.
        tap(row(list, 1, R.id.ib_task_btn));
        assertEquals("需要先完成任务哦～", ShadowToast.getTextOfLatestToast());

        long before = coins();
        tap(row(list, 2, R.id.ib_task_btn));
        awaitDialogWith(R.id.img_type);
        assertEquals(before + 100, coins());
        Await.until(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void cashTaskTapClaimsOrOpensItsPageOrWaitsForReview() {
        login();
        // Set after login but before hosting, because the tab reads the flag when it builds its
        // lists.
        AppConfig.zbTaskFlag = 1;
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 3);
        double before = server.obj("user").get("balance").getAsDouble();
        tap(row(list, 1, R.id.ib_task_btn));
        // The cash reward dialog has a go_wallet view but no img_type view, which tells it apart
        // from the coin reward dialog.
        assertEquals(null, awaitDialogWith(R.id.go_wallet).findViewById(R.id.img_type));
        assertEquals(before + 2, server.obj("user").get("balance").getAsDouble(), 1e-9);

        // Row 2 is under review and only toasts. Row 0 opens its own web page with the zb1
        // address.
        tap(row(list, 2, R.id.ib_task_btn));
        assertEquals("任务审核中，请稍后", ShadowToast.getTextOfLatestToast());

        tap(row(list, 0, R.id.ib_task_btn));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://web.app.example/task/zb1", page.getStringExtra(X5WebViewActivity.KEY_URL));
    }

    @Test
    public void everyClaimAsksALoggedOutUserToLogIn() {
        // No login happens in this test, so every claim path below should stop at the login
        // dialog.
        AppConfig.zbTaskFlag = 0;
        setLevel(5);
        TaskFragment tab = host(TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        tap(row(list, 1, R.id.ib_task_btn));
        awaitDialogWith(R.id.ib_wx_login_btn).dismiss();

        tap(tab.getView().findViewById(R.id.layout_daily));
        tap(row(list, 0, R.id.iv_get_reward));
        awaitDialogWith(R.id.ib_wx_login_btn).dismiss();
        tap(row(list, 2, R.id.ib_task_btn));
        awaitDialogWith(R.id.ib_wx_login_btn).dismiss();
        // The sign-in day stays at status 1, which shows that the refused claim never changed the
        // server.
        assertEquals(1, server.obj("tasks").getAsJsonArray("sign_in_list").get(0).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void onTheHomeScreenTheWithdrawTaskOpensTheMyTabWithItsWallet() throws Exception {
        // TabIndexManager holds static navigation state. The list is cleared and the private
        // loading flag is reset by reflection so that state left by earlier tests does not reach
        // this HomeActivity.
        TabIndexManager.navigationList.clear();
        java.lang.reflect.Field loading = TabIndexManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) loading.get(null)).set(false);
        server.obj("config").addProperty("zb_task_flag", 0);
        setLevel(5);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup() does not include a window-focus change, so it is sent here.
        controller.windowFocusChanged(true);
        HomeActivity home = controller.get();
        Await.until(() -> AccountManager.getInstance().isLogin());
        ViewPager pager = home.findViewById(R.id.view_pager);
        // The task tab is page 2 and the my tab is page 3, as the assertion after the withdraw tap
        // expects.
        pager.setCurrentItem(2, false);
        TaskFragment tab = page(home, TaskFragment.class);
        RecyclerView list = loadedList(tab, 4);
        tap(row(list, 2, R.id.ib_task_btn));
        assertEquals(3, pager.getCurrentItem());
        RecyclerView grid = page(home, PersonFragment.class).getView().findViewById(R.id.grid_cashing);
        // The my tab's cashing grid reaching four items shows that its wallet content loaded after
        // the switch.
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
    }

    /**
     * Returns the first attached fragment of the given type. It throws an AssertionError when none
     * is attached, which fails the test.
     */
    private static <T extends Fragment> T page(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
