/*
 * Robolectric tests for the page hosted under key_virus_page: energy totals, two tiers of
 * apprentice slots, the dialogs they open, and binding an invite code. Each test starts the
 * backend, hosts the page through CardMainFragmentTest and waits for tv_power to get text, which
 * marks the first load. Taps go through a helper that first advances the main looper past
 * ClickThrottle.INTERVAL_MS and then runs posted work. Dialogs are found by polling for the latest
 * showing one that holds a given view id.
 */
package com.zenvatec.lyrics.home.virus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.CardMainFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.lyrics.AccountManager;
import app.lyrics.ClickThrottle;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class VirusFragmentTest {

    /**
     * Lays the list out at 1080 pixels wide and up to 20000 high so every row exists as a child
     * view. getChildCount then equals the number of rows bound.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps after the click guard's interval. */
    private static void tap(View view) {
        // Waiting 100 ms beyond INTERVAL_MS keeps consecutive taps in one test from being
        // throttled. The idle after the click runs whatever the listener posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickThrottle.INTERVAL_MS + 100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Requires the latest dialog to be showing and to contain the id. This keeps an older dialog
     * that ShadowDialog still returns from being taken for the new one.
     */
    private static Dialog dialogWith(int id) {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void apprenticeSlotsInviteAndTheAllApprenticesDialog() {
        Backend.start();
        Fragment tab = CardMainFragmentTest.host("key_virus_page");
        View page = tab.getView();
        Await.until(() -> text(page, R.id.tv_power).length() > 0);
        // With 30 of 100 energy, the hint dialog later reports 70 still needed, since 100 - 30 =
        // 70.
        assertEquals("我的能量 30/100", text(page, R.id.tv_power));
        RecyclerView one = list(page, R.id.rlv_one);
        // The first tier shows three slots. The third is the placeholder: its head image is
        // invisible and tapping it invites.
        assertEquals(3, one.getChildCount());
        assertEquals("Alto", text(one.getChildAt(0), R.id.tv_name));
        assertEquals("今日贡献: 12能量", text(one.getChildAt(0), R.id.tv_power));
        assertEquals(View.INVISIBLE, one.getChildAt(2).findViewById(R.id.img_head).getVisibility());
        RecyclerView two = list(page, R.id.rlv_two);
        // The second tier has six seats. Seat 0 is filled and seat 3 is empty.
        assertEquals(6, two.getChildCount());
        assertEquals("3能量", text(two.getChildAt(0), R.id.tv_power));

        // A friend who has not started: the not-ready dialog.
        tap(one.getChildAt(1).findViewById(R.id.img_help));
        Dialog notReady = dialogWith(R.id.tv_desc2);
        assertEquals("Bass has not started guessing yet", ((TextView) notReady.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("快去督促徒弟猜歌吧", ((TextView) notReady.findViewById(R.id.tv_desc2)).getText().toString());
        // An empty second-tier seat explains itself.
        tap(two.getChildAt(3));
        assertEquals("徒弟招募的玩家，成为您的徒孙", ShadowToast.getTextOfLatestToast());
        // The placeholder slot invites: the share page with the server's invite link.
        tap(one.getChildAt(2));
        // The share activity starts only after the invite link loads, so the test waits for it
        // before popping the intent.
        Await.until(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);
        Intent share = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(X5WebViewShareActivity.class.getName(), share.getComponent().getClassName());

        // A second-tier friend opens all apprentices on the second tab; the first tab lists both friends.
        tap(two.getChildAt(0));
        Dialog friends = dialogWith(R.id.friend_recycler);
        RecyclerView friendList = friends.findViewById(R.id.friend_recycler);
        // The dialog opens on its second tab with one friend. Switching to the first tab through
        // lay_one shows two.
        assertEquals(1, friendList.getAdapter().getItemCount());
        tap(friends.findViewById(R.id.lay_one));
        assertEquals(2, friendList.getAdapter().getItemCount());
        tap(friends.findViewById(R.id.img_close));
        // tv_all opens the same dialog on its first tab, which shows both friends.
        tap(page.findViewById(R.id.tv_all));
        assertEquals(2, ((RecyclerView) dialogWith(R.id.friend_recycler).findViewById(R.id.friend_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void inviteCodeAndEnergyDialogs() {
        BackendServer server = Backend.start();
        // Binding needs a logged-in account, so login completes before the page is hosted.
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
        Fragment tab = CardMainFragmentTest.host("key_virus_page");
        View page = tab.getView();
        Await.until(() -> text(page, R.id.tv_power).length() > 0);

        tap(page.findViewById(R.id.tv_power));
        Dialog hint = dialogWith(R.id.tv_progress);
        assertEquals("距离下次提现还差 70 能量", ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
        tap(hint.findViewById(R.id.img_close));
        tap(page.findViewById(R.id.tv_withdraw));
        Dialog tiers = dialogWith(R.id.recyvlerview);
        // The withdraw dialog lists four tiers.
        assertEquals(4, ((RecyclerView) tiers.findViewById(R.id.recyvlerview)).getAdapter().getItemCount());
        tap(tiers.findViewById(R.id.img_close));
        tap(page.findViewById(R.id.tv_rule));
        Dialog rules = dialogWith(R.id.tv_one_power);
        assertEquals("+50", ((TextView) rules.findViewById(R.id.tv_one_power)).getText().toString());
        tap(rules.findViewById(R.id.img_close));

        // Binding a master: the own code to copy, an empty code refused, a known one bound.
        tap(page.findViewById(R.id.tv_bind));
        Dialog bind = dialogWith(R.id.tv_invite_input);
        assertEquals("我的邀请码:ME123", ((TextView) bind.findViewById(R.id.tv_invite)).getText().toString());
        tap(bind.findViewById(R.id.img_copy));
        ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ME123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，快去邀请好友吧", ShadowToast.getTextOfLatestToast());
        tap(bind.findViewById(R.id.btn_invite));
        // An empty input is refused in the dialog with text in tv_error.
        assertEquals("请输入邀请码", ((TextView) bind.findViewById(R.id.tv_error)).getText().toString());
        ((TextView) bind.findViewById(R.id.tv_invite_input)).setText("LYR2024");
        tap(bind.findViewById(R.id.btn_invite));
        Await.until(() -> !bind.isShowing());
        // The server records the submitted code, which shows the request carried the typed text.
        assertEquals("LYR2024", server.obj("invite").get("submitted_code").getAsString());

        // Shown again, the page has the master.
        tab.setUserVisibleHint(false);
        tab.setUserVisibleHint(true);
        // The reload is asynchronous, so each poll reopens the bind dialog. The loop ends once the
        // dialog shows the friend layout.
        Await.until(() -> {
            tap(page.findViewById(R.id.tv_bind));
            return ShadowDialog.getLatestDialog().findViewById(R.id.layout_friend).getVisibility() == View.VISIBLE;
        });
        assertEquals("Melody Fan", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString());
    }
}
