/*
 * Covers the invite dialogs: the two-tab friend list, binding a master by invite code, energy
 * hints, rules and bind results, and the not-ready hint from a friend row. Friend lists are parsed
 * from single-quoted JSON. Started activities are drained to find the share page.
 */
package app.lyrics;

import static app.lyrics.DialogTests.click;
import static app.lyrics.DialogTests.json;
import static app.lyrics.DialogTests.latest;
import static app.lyrics.DialogTests.text;
import static app.lyrics.DialogTests.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.zenvatec.lyrics.home.virus.entry.VirusAllEntry;
import com.zenvatec.lyrics.home.virus.entry.VirusHomeEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Await;
import support.Backend;

/** The invite ("virus") dialogs: friends, binding a master, energy hints and rules, the not-ready hint. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperInviteTest {
    private Activity activity;

    @Before
    public void setUp() {
        Backend.start();
        activity = DialogTests.activity();
    }

    /**
     * Single quotes are turned into double quotes before Gson parses the list into friend beans.
     */
    private static List<VirusAllEntry.DataBean.FriendsBean> friends(String json) {
        return new com.google.gson.Gson().fromJson(json.replace('\'', '"'),
                new TypeToken<List<VirusAllEntry.DataBean.FriendsBean>>() {
                }.getType());
    }

    /**
     * Pops started intents one at a time and skips any that do not target X5WebViewShareActivity;
     * returns null once none are left.
     */
    private Intent sharePage() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (X5WebViewShareActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void friendListsSwitchTabsAndInviteOpensTheSharePage() {
        // The first tab holds two friends, so the empty view stays hidden. lay_two switches to the
        // empty second list and its hint. Invite closes the dialog and asynchronously opens the
        // share page with the invite URL.
        DialogHelper.showVirusFriendDialog(activity, friends("[{'name':'A','status':1},{'name':'B','status':0,'msg':'B还没开始'}]"),
                new ArrayList<>(), "1");
        RecyclerView list = latest().findViewById(R.id.friend_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, visibility(R.id.lay_no_data));
        click(R.id.lay_two);
        assertEquals(View.VISIBLE, visibility(R.id.lay_no_data));
        assertEquals("您还没有收到徒孙，赶紧去收徒吧", text(R.id.tv_help));
        click(R.id.tv_invite);
        assertFalse(latest().isShowing());
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("http://web.app.example/music_h5/dev/index.html#/invite?package_name=com.zenvatec.lyrics",
                sharePage().getStringExtra("url"));
    }

    @Test
    public void bindingAMasterByInviteCode() {
        // With no master, the invite layout shows the user's own code, and copy puts "ME123" on
        // the clipboard.
        DialogHelper.showBindFriendDialog(activity, null, "ME123");
        assertEquals(View.VISIBLE, visibility(R.id.layout_invite));
        assertEquals("我的邀请码:ME123", text(R.id.tv_invite));
        click(R.id.img_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ME123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Logged out: the code waits for the WeChat login.
        click(R.id.btn_invite);
        // WeChat cannot be opened in the test, so the failure toast is shown.
        assertEquals("打开微信失败，请检查微信是否安装！", ShadowToast.getTextOfLatestToast());

        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
        // Called before each repeated tap on btn_invite, since those taps follow each other within
        // moments.
        DialogTests.forgetTaps();
        click(R.id.btn_invite);
        // Empty input shows an error, and typing text hides it again.
        assertEquals("请输入邀请码", text(R.id.tv_error));
        EditText input = latest().findViewById(R.id.tv_invite_input);
        input.setText("NOPE");
        assertEquals(View.GONE, visibility(R.id.tv_error));
        DialogTests.forgetTaps();
        click(R.id.btn_invite);
        // The backend rejects "NOPE" asynchronously, and its message appears in tv_error.
        Await.until(() -> visibility(R.id.tv_error) == View.VISIBLE);
        assertEquals("unknown invite code", text(R.id.tv_error));
        // A known code closes the dialog with "绑定成功", and the account balance is then refreshed to
        // 1.0.
        input.setText("LYR2024");
        DialogTests.forgetTaps();
        click(R.id.btn_invite);
        Await.until(() -> !latest().isShowing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Await.until(() -> AccountManager.getInstance().getBalance() == 1.0);

        // With a master present, the invite layout is hidden and the master's name and "0.5元" are
        // shown.
        DialogHelper.showBindFriendDialog(activity, json("{'master_name':'Melody Fan','master_code':'LYR2024','master_money':'0.5'}",
                VirusHomeEntry.DataBean.MasterInfoBean.class), "ME123");
        assertEquals(View.GONE, visibility(R.id.layout_invite));
        assertEquals("Melody Fan", text(R.id.tv_name));
        assertEquals("0.5元", text(R.id.tv_money));
    }

    @Test
    public void energyHintRulesAndBindResults() {
        // 30 of 100 energy leaves 70 to go, which appears in the title; money 5 is shown as "5元".
        DialogHelper.showPowerHintDialog(activity, 30, 100, 5);
        assertEquals("30/100", text(R.id.tv_progress));
        assertEquals("5元", text(R.id.tv_money));
        assertEquals("距离下次提现还差 70 能量", text(R.id.tv_title));
        click(R.id.img_close);

        // The rules hold two withdraw levels, so the power-change list has two rows.
        VirusHomeEntry.DataBean.RuleInfoBean rules = json("{'invite_extract_list':[{'energy':'100','money':'1'},{'energy':'300','money':'5'}],"
                + "'friend_invite_energy':'+50','firend_contribute_energy':'10%','second_invite_energy':'+20',"
                + "'second_contribute_energy':'5%'}", VirusHomeEntry.DataBean.RuleInfoBean.class);
        DialogHelper.showPowerChangeDialog(activity, rules);
        assertEquals(2, ((RecyclerView) latest().findViewById(R.id.recyvlerview)).getAdapter().getItemCount());
        click(R.id.img_close);
        // The withdraw dialog shows the rule values and the HTML description as plain text;
        // tapping the content closes it.
        DialogHelper.createWithdrawDialog(activity, rules, "<b>规则</b>", "");
        assertEquals("+50", text(R.id.tv_one_power));
        assertEquals("5%", text(R.id.tv_two_desc));
        assertEquals("规则", text(R.id.desc1));
        click(R.id.layout_content);
        assertFalse(latest().isShowing());

        // 10 energy and 2 yuan are placed into "您的师傅获得10能量,预计提现2元".
        DialogHelper.showBindSuccessDialog(activity, 10, 2);
        assertEquals("您的师傅获得10能量,预计提现2元", text(R.id.tv_desc));
        click(R.id.img_close);

        DialogTests.Events events = new DialogTests.Events();
        // The font tags are stripped from the text, and the right button records
        // "2:key_virus_page".
        DialogHelper.showBindGuideDialog(activity, "您已猜对歌曲<font color = '#E65F16'> 12 </font>首");
        assertEquals("您已猜对歌曲 12 首", text(R.id.tv_desc));
        click(R.id.right);
        assertEquals(Arrays.asList("2:key_virus_page"), events.got);
    }

    @Test
    public void notReadyHintFromAFriendRowNudgesOnlyFirstTierFriends() {
        // The help on first-tab row 1 (B) shows B's msg together with a nudge line. On the second
        // tab, row 0 (C) shows C's msg with tv_desc2 hidden.
        DialogHelper.showVirusFriendDialog(activity, friends("[{'name':'A','status':1},{'name':'B','status':0,'msg':'B还没开始猜歌'}]"),
                friends("[{'name':'C','status':0,'msg':'C还没开始猜歌'}]"), "1");
        Dialog friendsDialog = latest();
        helpOfRow(friendsDialog, 1).performClick();
        assertEquals("B还没开始猜歌", text(R.id.tv_desc));
        assertEquals("快去督促徒弟猜歌吧", text(R.id.tv_desc2));
        click(R.id.img_close);
        friendsDialog.findViewById(R.id.lay_two).performClick();
        helpOfRow(friendsDialog, 0).performClick();
        assertEquals("C还没开始猜歌", text(R.id.tv_desc));
        assertEquals(View.GONE, visibility(R.id.tv_desc2));
    }

    /**
     * idle(0) runs pending main-looper work, so the list has laid out its rows before a view
     * holder is looked up.
     */
    private static View helpOfRow(Dialog dialog, int row) {
        DialogTests.idle(0);
        RecyclerView list = dialog.findViewById(R.id.friend_recycler);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.img_help);
    }
}
