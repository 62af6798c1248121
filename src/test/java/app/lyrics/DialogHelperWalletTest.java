/*
 * Exercises the wallet dialogs in Robolectric: coin exchange, the three withdraw tiers, the
 * withdraw hints and LotteryDialog. It runs against a backend started for each test, with an
 * account that is already logged in. Balances and coin counts change only after the backend
 * answers, so they are polled through AccountManager. Navigation requests are caught on the bus by
 * DialogTests.Events. Dismiss callbacks are collected in got, which starts empty for each test
 * because JUnit builds a new instance per test method.
 */
package app.lyrics;

import static app.lyrics.DialogTests.click;
import static app.lyrics.DialogTests.idle;
import static app.lyrics.DialogTests.latest;
import static app.lyrics.DialogTests.text;
import static app.lyrics.DialogTests.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lannevel.box.R;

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

/** Coin exchange, withdraw success and tiers, WeChat login, withdraw hints and the lottery draw of the "my" page. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperWalletTest {
    private Activity activity;
    /**
     * Collects dismiss callbacks. A dialog built with a null listener adds nothing, which is why
     * some lists hold a single entry.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        // The backend handle is not kept, because no test here reads its state.
        Backend.start();
        activity = DialogTests.activity();
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
    }

    @Test
    public void coinsChangeIntoCash() {
        DialogHelper.createGoCashDialog(activity);
        // The dialog shows the account's 12000 coins as 1.2 of cash.
        assertEquals("可兑换1.2元现金", text(R.id.content));
        assertEquals("将消耗12000金币", text(R.id.content_2));
        click(R.id.right);
        Await.until(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> AccountManager.getInstance().getCoins() == 0);
        // After the exchange the coins are 0 and the balance is 1.7. The account therefore held
        // 0.5 before the 1.2 was added. The delta absorbs double rounding.
        assertEquals(1.7, AccountManager.getInstance().getBalance(), 1e-9);
    }

    @Test
    public void smallWithdrawShowsTheSuccessDialogAndLowBalanceStops() {
        // The dialog is only built here, and show() is needed before its views can be read. Its
        // dismiss listener records "dismissed".
        Dialog tier = DialogHelper.createWithdrawTier1Dialog(activity, "0.3", 0, dialog -> got.add("dismissed"));
        tier.show();
        assertEquals("本次可提现 0.3", text(R.id.withdraw_money_title));
        click(R.id.confirm);
        // Confirming replaces the tier dialog with a success dialog, so the test waits until the
        // latest dialog is another one.
        Await.until(() -> latest() != tier);
        assertEquals("成功提现0.3元", text(R.id.content));
        assertEquals("再猜对5首歌可再次提现", text(R.id.content_2));
        assertEquals("继续赚钱", text(R.id.right));
        click(R.id.right);
        assertFalse(latest().isShowing());
        // The balance falls only after the backend confirms the withdrawal.
        Await.until(() -> AccountManager.getInstance().getBalance() < 0.3);

        // 5 is more than the balance left, so confirming gives only the low-balance toast and no
        // success dialog. A null listener keeps got at its single entry.
        DialogHelper.createWithdrawTier1Dialog(activity, "5", 0, null).show();
        click(R.id.confirm);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("dismissed"), got);
    }

    @Test
    public void tierTwoAndThreeTellTheNextLevel() {
        DialogTests.Events events = new DialogTests.Events();
        // The type, amount and level arguments fill the two title lines.
        DialogHelper.createWithdrawTier3Dialog(activity, "cash", "10", "5", null).show();
        assertEquals("现金满 10 金币", text(R.id.withdraw_money_title1));
        assertEquals("再闯 5 关", text(R.id.withdraw_money_title2));
        click(R.id.cancel);
        DialogHelper.createWithdrawTier2Dialog(activity, "coin", "3000", "2", dialog -> got.add("dismissed")).show();
        assertEquals("金币满 3000", text(R.id.withdraw_money_title1));
        click(R.id.cancel);
        // Across both cancels, one bus message is posted, code 2 with key_answer_page. Only tier
        // two's dismiss listener fires, because tier three was given null.
        assertEquals(Arrays.asList("2:key_answer_page"), events.got);
        assertEquals(Arrays.asList("dismissed"), got);
    }

    @Test
    public void withdrawNotReadyHelpAndTip() {
        DialogTests.Events events = new DialogTests.Events();
        DialogHelper.showWithdrawNotReadyDialog(activity);
        click(R.id.btn_ok);
        // The not-ready dialog's button asks the bus for the new task page.
        assertEquals(Arrays.asList("2:key_task_page_new"), events.got);
        DialogHelper.showWithdrawHelpDialog(activity);
        click(R.id.btn_ok);
        assertFalse(latest().isShowing());
        // The arguments are the title, description, label and value. Only the description and
        // value views are checked.
        DialogHelper.showWithdrawTipDialog(activity, "已满足登录条件", "连续登录3天才能提现哦", "当前猜对歌曲数：", "12首");
        assertEquals("连续登录3天才能提现哦", text(R.id.tv_desc));
        assertEquals("12首", text(R.id.tv_value));
        click(R.id.btn_ok);
        assertFalse(latest().isShowing());
    }

    @Test
    public void lotteryDrawWaitsForItsTimeThenWins() {
        // The arguments include a 60000 ms wait. The countdown reads 00:01:00 and the draw button
        // stays disabled until the wait is over.
        new LotteryDialog(activity, true, 60000, 1, dialog -> got.add("dismissed")).show();
        assertFalse(latest().findViewById(R.id.btn_draw).isEnabled());
        assertEquals("00:01:00后可抽奖", text(R.id.tv_countdown));
        // Advancing the main looper a full minute ends the countdown, enables the button and hides
        // the countdown text.
        idle(60000);
        assertTrue(latest().findViewById(R.id.btn_draw).isEnabled());
        assertEquals(View.GONE, visibility(R.id.tv_countdown));
        click(R.id.btn_draw);
        Await.until(() -> latest().findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
        assertEquals("恭喜获得300金币", text(R.id.tv_result));
        // The account goes from 12000 coins to 12300 with the 300 won.
        Await.until(() -> AccountManager.getInstance().getCoins() == 12300);
        click(R.id.btn_close);
        assertEquals(Arrays.asList("dismissed"), got);
    }
}
