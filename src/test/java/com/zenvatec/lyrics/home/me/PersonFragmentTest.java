/*
 * Drives the wallet tab PersonFragment against a stub backend that setUp starts fresh before each
 * test. Tests edit the stub's JSON objects ("user", "wallet") to set up cases, then read them back
 * to confirm what the fragment sent. Every test that needs data first waits in loadedWallet for
 * the four-item withdraw grid, whose row indexes 0 to 3 the later steps rely on. Interaction goes
 * through the shared tap and awaitDialogWith helpers and MessageBus refresh events, and countdowns
 * are driven by advancing the main looper's clock.
 */
package com.zenvatec.lyrics.home.me;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.host;
import static com.zenvatec.lyrics.home.task.TabTestSupport.laidOut;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.withdraw.CashingRecordActivity;
import com.zenvatec.lyrics.home.me.withdraw.WxWithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.lyrics.AccountManager;
import app.lyrics.MessageBus;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    /**
     * Stub backend for the current test, whose obj(name) gives the JSON state that requests read
     * and change.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    private PersonFragment loadedWallet() {
        PersonFragment tab = host(PersonFragment.class);
        RecyclerView grid = tab.getView().findViewById(R.id.grid_cashing);
        // The grid fills only after the wallet request returns, so tests wait here until all four
        // denominations are bound before indexing rows.
        Await.until(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        return tab;
    }

    /**
     * Lays the grid out on every call, because rows exist as child views only after layout, and a
     * tap can rebind them.
     */
    private static RecyclerView grid(PersonFragment tab, int id) {
        return laidOut(tab.getView(), id);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reads the balance the server holds, not AccountManager's copy, which only catches up after a
     * refresh.
     */
    private double balance() {
        return server.obj("user").get("balance").getAsDouble();
    }

    @Test
    public void walletShowsBalanceGridsRowsAndNotice() {
        login();
        PersonFragment tab = loadedWallet();
        View root = tab.getView();
        // The stub user starts with a balance of 0.5, which the affordability cases below depend
        // on.
        assertEquals("0.5元", ((TextView) root.findViewById(R.id.txt_my_money)).getText().toString());
        assertEquals("0.3元", ((TextView) grid(tab, R.id.grid_cashing).getChildAt(0).findViewById(R.id.txt_cashing_item_title)).getText().toString());
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.task_withdraw_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lay_task_withdraw).getVisibility());
        // The task cash label shows the same 0.5 balance with its own unit text.
        assertEquals("余额：0.5佣金", ((TextView) root.findViewById(R.id.tv_task_cash)).getText().toString());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.reward_recyclerview)).getAdapter().getItemCount());
        assertTrue(((TextView) root.findViewById(R.id.txt_cashing_notice)).getText().toString().contains("1-3个工作日"));
        assertTrue(((TextView) root.findViewById(R.id.tv_connect_kefu)).getText().toString().endsWith("请您联系客服解决"));

        tap(root.findViewById(R.id.txt_cashing_record));
        assertEquals(CashingRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(root.findViewById(R.id.tv_cashing_record));
        // The second record link starts an intent whose "type" extra is dl_task_extract, the value
        // CashingRecordActivityTest uses to open the task-record list.
        assertEquals("dl_task_extract", nextStarted().getStringExtra("type"));
    }

    @Test
    public void offlineShowsTheEmptyView() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the fragment treat the device as offline; this has to happen
        // before hosting, since the check runs when the view is built.
        shadowOf(cm).setActiveNetworkInfo(null);
        PersonFragment tab = host(PersonFragment.class);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_content).getVisibility());
    }

    @Test
    public void gridWithdrawChecksTheItemThenOpensTheWeChatScreen() {
        PersonFragment tab = loadedWallet();
        View button = tab.getView().findViewById(R.id.btn_cashing);
        // Still logged out here, so the withdraw button shows the login dialog instead of checking
        // the selected item.
        tap(button);
        awaitDialogWith(R.id.ib_wx_login_btn).dismiss();

        login();
        // Item 2 is worth 5 (see the denomination asserted at the end), more than the 0.5 balance,
        // so withdrawing it is refused.
        tap(grid(tab, R.id.grid_cashing).getChildAt(2));
        tap(button);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        tap(grid(tab, R.id.grid_cashing).getChildAt(3));
        tap(button);
        // Item 3 is refused as well, which makes two toasts in total: one from item 2 and one from
        // item 3.
        assertEquals(2, ShadowToast.shownToastCount());

        // Item 1 carries a login-streak condition: a toast about three days of login, plus a
        // dialog holding tv_value.
        tap(grid(tab, R.id.grid_cashing).getChildAt(1));
        tap(button);
        assertEquals("连续登录3天才能提现哦", ShadowToast.getTextOfLatestToast());
        awaitDialogWith(R.id.tv_value).dismiss();

        // Item 0 is the 0.3 denomination, so it withdraws directly: the server balance goes from
        // 0.5 to 0.5 − 0.3 = 0.2, and the local account then refreshes to match.
        tap(grid(tab, R.id.grid_cashing).getChildAt(0));
        tap(button);
        awaitDialogWith(R.id.content_2).dismiss();
        assertEquals(0.2, balance(), 1e-9);
        Await.until(() -> AccountManager.getInstance().getBalance() == 0.2);

        // Raising the server balance to 10 and refreshing the account makes item 2's 5 affordable,
        // which sends the flow to the WeChat screen instead of a toast.
        server.obj("user").addProperty("balance", 10);
        AccountManager.getInstance().refreshUserInfo();
        Await.until(() -> AccountManager.getInstance().getBalance() == 10);
        tap(grid(tab, R.id.grid_cashing).getChildAt(2));
        tap(button);
        Intent withdraw = nextStarted();
        assertEquals(WxWithdrawActivity.class.getName(), withdraw.getComponent().getClassName());
        assertEquals(5, withdraw.getDoubleExtra("denomination", 0), 1e-9);
        // Choosing this screen also records the extract type "cg" on the account.
        assertEquals("cg", AccountManager.getInstance().getExtractType());
    }

    @Test
    public void selectingARowKeepsEachRowsOwnExpiryCountdown() {
        // Row 1 gets a 600-second expiry; after the 10 + 1 seconds idled below it shows 589 s,
        // which is 00:09:49, while row 0 keeps its stub expiry and still reads 00:59:xx.
        server.obj("wallet").getAsJsonArray("extract_cashs").get(1).getAsJsonObject().addProperty("expire_time", 600);
        PersonFragment tab = loadedWallet();
        // Lays the rows out first so their countdowns are running before the clock moves.
        grid(tab, R.id.grid_cashing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Selecting another row rebinds the grid; the asserts check that each row still counts
        // down its own expiry rather than sharing one.
        tap(grid(tab, R.id.grid_cashing).getChildAt(2));
        RecyclerView rows = grid(tab, R.id.grid_cashing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_expire_time)).getText().toString().startsWith("00:59:"));
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_expire_time)).getText().toString().startsWith("00:09:"));
    }

    @Test
    public void taskGridWithdrawsTheTaskEarningsOrSaysTheyAreNotReady() {
        login();
        PersonFragment tab = loadedWallet();
        // btn_cashing1 is the withdraw button of the task-earnings grid, separate from btn_cashing
        // of the main grid.
        View button = tab.getView().findViewById(R.id.btn_cashing1);
        tap(button);
        awaitDialogWith(R.id.content_2).dismiss();
        assertEquals(0.2, balance(), 1e-9);
        // The withdrawal drops the server balance from 0.5 to 0.2 and marks the first
        // dl_extract_cashes entry with status "-2".
        assertEquals("-2", server.obj("wallet").getAsJsonArray("dl_extract_cashes").get(0).getAsJsonObject().get("status").getAsString());

        // Refresh event 0 reloads the wallet, and the task cash label then follows the new 0.2
        // balance.
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
        Await.until(() -> "余额：0.2佣金".equals(((TextView) tab.getView().findViewById(R.id.tv_task_cash)).getText().toString()));
        tap(button);
        // On the second tap the fragment shows a dialog with btn_cancel instead of the success
        // dialog.
        awaitDialogWith(R.id.btn_cancel);
    }

    @Test
    public void withdrawTaskRowsFollowTheirTypeAndTheCountdownReloads() {
        login();
        PersonFragment tab = loadedWallet();
        RecyclerView rows = grid(tab, R.id.reward_recyclerview);
        // Row 2's task is not met yet, so its button only shows how many songs remain, here 6.
        tap(rows.getChildAt(2).findViewById(R.id.ib_task_btn));
        assertEquals("还差6首即可提现", ShadowToast.getTextOfLatestToast());
        // Row 0's button opens the dialog holding btn_draw.
        tap(rows.getChildAt(0).findViewById(R.id.ib_task_btn));
        awaitDialogWith(R.id.btn_draw).dismiss();
        // Row 1 withdraws the whole 0.5 balance, leaving 0 on the server; the list is laid out
        // again because the previous dialog may have rebound it.
        tap(grid(tab, R.id.reward_recyclerview).getChildAt(1).findViewById(R.id.ib_task_btn));
        awaitDialogWith(R.id.content_2).dismiss();
        assertEquals(0, balance(), 1e-9);

        // The notice is changed on the server, then 61 seconds pass so the wallet's countdown runs
        // out and triggers a reload that fetches the new notice.
        server.obj("wallet").addProperty("notice", "<p>changed</p>");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The countdown's clock keeps moving while the reload is awaited.
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "changed".contentEquals(((TextView) tab.getView().findViewById(R.id.txt_cashing_notice)).getText().toString().trim());
        });
    }

    @Test
    public void coinsChangeIntoCashFromTheButtonAndOnceTheyReachTheThreshold() {
        login();
        PersonFragment tab = loadedWallet();
        // No dialog exists yet, so any dialog awaited later comes from the coin actions.
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // A button tap followed by confirming with the dialog's right button exchanges every coin:
        // server coins fall to 0 and the balance rises from 0.5 to 1.7.
        tap(tab.getView().findViewById(R.id.btn_coin_to_cash));
        tap(awaitDialogWith(com.video.box.R.id.right).findViewById(com.video.box.R.id.right));
        Await.until(() -> server.obj("user").get("coins").getAsLong() == 0);
        assertEquals(1.7, balance(), 1e-9);
        // The exchange's own account refresh lands before the server's coins change again.
        Await.until(() -> AccountManager.getInstance().getCoins() == 0);

        // With 150500 coins, the exchange below converts 150000 and leaves 500 on the server.
        server.obj("user").addProperty("coins", 150500);
        AccountManager.getInstance().refreshUserInfo();
        Await.until(() -> AccountManager.getInstance().getCoins() == 150500);
        // Hiding and showing the tab again reruns its visible-tab check, which offers the exchange
        // dialog by itself with no button tap, once coins reach the threshold.
        tab.setUserVisibleHint(false);
        tab.setUserVisibleHint(true);
        tap(awaitDialogWith(com.video.box.R.id.right).findViewById(com.video.box.R.id.right));
        Await.until(() -> server.obj("user").get("coins").getAsLong() == 500);
    }

    @Test
    public void scrollEventBringsTheTaskWithdrawBlockUp() {
        login();
        PersonFragment tab = loadedWallet();
        View content = tab.getView().findViewById(R.id.layout_content);
        // A fixed 1080 × 200 viewport gives the content room to scroll, so the scroll position can
        // be compared with a child's top.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 200);
        // Refresh event 5 scrolls the content until lay_task_withdraw sits at the top; two seconds
        // of looper time let the scroll settle before the check.
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(tab.getView().findViewById(R.id.lay_task_withdraw).getTop(), content.getScrollY());
    }

    @Test
    public void refreshEventsShowTheGuides() {
        login();
        PersonFragment tab = loadedWallet();
        View decor = tab.getActivity().getWindow().getDecorView();
        grid(tab, R.id.reward_recyclerview);
        // Event (4, 7) shows a guide in the activity's decor view, outside the fragment's own
        // views, with 7 as the remaining song count.
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(4, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再猜对7首歌即可提现", ((TextView) decor.findViewById(R.id.tv_guide_next_level)).getText().toString());

        // Events 2 and then 0 lead to the lottery guide, whose tap opens the dialog holding
        // btn_draw.
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(2));
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(0));
        Await.until(() -> decor.findViewById(R.id.lay_lottery_guide) != null);
        tap(decor.findViewById(R.id.lay_lottery_guide));
        awaitDialogWith(R.id.btn_draw);

        // The big withdraw guide comes alone, with no tip guide after it.
        MessageBus.getDefault().post(new PersonRefreshMessageEvent(3));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> shown = new ArrayList<>();
        decor.findViewsWithText(shown, "猜对300首歌即可提现大额现金", View.FIND_VIEWS_WITH_TEXT);
        decor.findViewsWithText(shown, "再猜对0首歌即可提现", View.FIND_VIEWS_WITH_TEXT);
        // Both searches collect into one list, so a size of exactly one means only the
        // large-withdraw guide is shown and no tip guide with a count follows it.
        assertEquals(1, shown.size());
    }
}
