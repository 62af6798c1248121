/*
 * Opens DialogHelper's guide, store-rating, box, lottery, fragment, permission, privacy and
 * confirm dialogs on a test activity. It checks their texts, spans, drawables, started intents and
 * callbacks. Callback labels are collected in got or in DialogTests.Events. Started activities are
 * read back through Robolectric's shadows.
 */
package app.lyrics;

import static app.lyrics.DialogTests.click;
import static app.lyrics.DialogTests.idle;
import static app.lyrics.DialogTests.json;
import static app.lyrics.DialogTests.latest;
import static app.lyrics.DialogTests.text;
import static app.lyrics.DialogTests.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.zenvatec.lyrics.home.answer.entity.FragmentLotteryEntry;
import com.zenvatec.lyrics.home.answer.entity.FragmentSignEntry;
import com.zenvatec.lyrics.home.answer.entity.LottieEntry;
import com.zenvatec.lyrics.home.answer.entity.LottieRewardEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Await;
import support.Backend;

/** Guides, the invite and box dialogs, fragment results, permission, privacy and the plain confirm dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperGuideTest {
    private Activity activity;
    /**
     * Collects callback labels in the order they fire, so one list assertion checks both which
     * callbacks ran and their order.
     */
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.start();
        activity = DialogTests.activity();
    }

    @Test
    public void newUserAndWithdrawGuides() {
        // firstTask is static; the value 3 appears in the guide text as "猜对3首歌歌词".
        AppConfig.firstTask = 3;
        DialogHelper.showNewUserGuideDialog(activity, dialog -> got.add("guideClosed"));
        assertEquals("猜对3首歌歌词即可提现", text(R.id.tv_task_guide));
        click(R.id.right);
        assertEquals(Arrays.asList("guideClosed"), got);

        // The withdraw guide shows the logged-in account's total, so the test logs in and waits
        // for the asynchronous login first.
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
        DialogTests.Events events = new DialogTests.Events();
        DialogHelper.showNewWithdrawGuideDialog(activity);
        TextView content = latest().findViewById(R.id.content);
        // The amount comes from the backend account; "0.62元" is highlighted after the fixed
        // prefix.
        assertEquals("你已累计获得0.62元，快去提现吧", content.getText().toString());
        Spanned spanned = (Spanned) content.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // One color span starts at index 6, which is where "0.62元" begins after the six prefix
        // characters "你已累计获得".
        assertEquals(6, spanned.getSpanStart(spans[0]));
        click(R.id.right);
        // The right button records the switch to the my page as "2:key_my_page".
        assertEquals(Arrays.asList("2:key_my_page"), events.got);
    }

    @Test
    public void evaluationShowsWhereAStoreCanRateTheApp() {
        // No app on the device can handle the store intent, so no dialog opens and latest() is
        // null.
        DialogHelper.showEvaluationDialog(activity);
        assertNull(latest());
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenvatec.lyrics"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "StoreActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, info);
        DialogHelper.showEvaluationDialog(activity);
        // The first button only thanks with a toast; the second closes the dialog and starts the
        // store intent.
        click(R.id.evatuation_btn_click1);
        assertEquals("感谢你的评价", ShadowToast.getTextOfLatestToast());
        DialogHelper.showEvaluationDialog(activity);
        click(R.id.evatuation_btn_click2);
        assertFalse(latest().isShowing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(store.getData(), started.getData());
    }

    @Test
    public void friendMoneyDialogStartsTheGame() {
        // The name, amount and count fill three texts, with the count inside "猜对 5 首歌即可提现". Start
        // closes the dialog and runs the callback.
        DialogHelper.showNewUserDialog(activity, "", "小明", "0.5元", "5", () -> got.add("start"));
        assertEquals("小明送你一笔助力金", text(R.id.user_name));
        assertEquals("0.5元", text(R.id.crash_tips));
        assertEquals("猜对 5 首歌即可提现", text(R.id.tips));
        click(R.id.start);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("start"), got);
    }

    @Test
    public void boxListContentsAndOpenedBox() {
        // For a box with button_status 2, the guess button closes the dialog and reports true.
        LottieEntry.DataBean boxes = json("{'lucky_list':[{'box_level':'1','button_status':2}]}", LottieEntry.DataBean.class);
        DialogHelper.showBoxRewardDialog(activity, boxes, closed -> got.add("closed:" + closed));
        click(R.id.iv_guess_btn);
        assertEquals(Arrays.asList("closed:true"), got);

        List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> icons = json("{'lucky_list':[{'lucky_box_icon':[{'desc':'金币','icon':''}]}]}",
                LottieEntry.DataBean.class).getLucky_list().get(0).getLucky_box_icon();
        // The HTML title is shown as plain text; with these arguments the top image is
        // lottie_box_gold.
        DialogHelper.showLottieDialog(activity, icons, "<b>黄金宝箱</b>", 0, 3);
        assertEquals("黄金宝箱", text(R.id.tv_title));
        assertEquals(R.drawable.lottie_box_gold, shadowOf(((ImageView) latest().findViewById(R.id.top_img)).getDrawable()).getCreatedFromResId());
        click(R.id.img_close);

        DialogTests.Events events = new DialogTests.Events();
        // For icon_type 3 with expire_time 90, the reward stays hidden for 1.5 s. It then appears
        // with a countdown already under 90 s, so the text starts "00:01:". The button closes the
        // dialog and opens another, whose left button records the answer-page switch after "6:1".
        DialogHelper.showLotteryRewardDialog(activity, json("{'icon_type':3,'reward_desc':'5元提现机会','reward_icon':'',"
                + "'reward_type':'tx_big','expire_time':90}", LottieRewardEntry.DataBean.class), 0);
        Dialog opened = latest();
        assertEquals(View.GONE, visibility(R.id.lay_reward));
        idle(1500);
        assertEquals(View.VISIBLE, visibility(R.id.lay_reward));
        assertEquals("5元提现机会", text(R.id.tv_reward));
        assertEquals(View.VISIBLE, visibility(R.id.tv_time));
        assertTrue(text(R.id.tv_time), text(R.id.tv_time).startsWith("00:01:"));
        click(R.id.tv_btn);
        assertFalse(opened.isShowing());
        click(R.id.left);
        assertEquals(Arrays.asList("6:1", "2:key_answer_page"), events.got);

        // A tx_small reward leads from the button straight to "2:key_my_page" after "6:1".
        DialogHelper.showLotteryRewardDialog(activity, json("{'icon_type':1,'reward_desc':'0.3元','reward_type':'tx_small'}",
                LottieRewardEntry.DataBean.class), 0);
        idle(1500);
        click(R.id.tv_btn);
        assertEquals(Arrays.asList("6:1", "2:key_answer_page", "6:1", "2:key_my_page"), events.got);
    }

    @Test
    public void fragmentSignAndLotteryResults() {
        // The sign dialog shows dialog_info.count, and continue closes it.
        DialogHelper.createSignDialog(activity, json("{'dialog_info':{'count':'3'}}", FragmentSignEntry.DataBean.class));
        assertEquals("3", text(R.id.tv_desc));
        click(R.id.tv_continue);
        assertFalse(latest().isShowing());
        // Type cash shows the count with "元", the label "现金" and the cash drawable. Type
        // phone_fragment changes the label to "个手机碎片".
        DialogHelper.createLotteryDialog(activity, json("{'type':'cash','count':'5'}", FragmentLotteryEntry.DataBean.DialogInfoBean.class));
        assertEquals("5元", text(R.id.tv_desc));
        assertEquals("现金", text(R.id.tv_type));
        assertEquals(R.drawable.fragment_dialog_cash, shadowOf(((ImageView) latest().findViewById(R.id.img_title)).getDrawable()).getCreatedFromResId());
        DialogHelper.createLotteryDialog(activity, json("{'type':'phone_fragment','count':'2'}", FragmentLotteryEntry.DataBean.DialogInfoBean.class));
        assertEquals("个手机碎片", text(R.id.tv_type));
    }

    @Test
    public void permissionDeniedOpensTheAppSettings() {
        // The OK button closes the dialog and opens the application-details settings for package
        // com.zenvatec.lyrics.
        DialogHelper.createPermissionDeniedDialog(activity, "需要存储权限").show();
        assertEquals("需要存储权限", text(R.id.tv_permisstion_content));
        click(R.id.btn_ok);
        assertFalse(latest().isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.zenvatec.lyrics", started.getData().toString());
    }

    @Test
    public void privacyDialogLinksThePoliciesAndReportsCancel() {
        // The description carries two clickable spans, and the second opens X5WebViewActivity
        // titled "用户协议". dialog_cancel alone leaves a dialog showing. After the following
        // dialog_ok the dialog is gone, and the cancel callback has run exactly once.
        DialogHelper.createPrivacyDialog(activity, () -> got.add("cancel")).show();
        TextView desc = latest().findViewById(R.id.dialog_description3);
        assertEquals("请阅读并同意《隐私政策》和《用户协议》", desc.getText().toString());
        Spanned spanned = (Spanned) desc.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[1].onClick(desc);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("用户协议", started.getStringExtra("title"));
        click(R.id.dialog_cancel);
        assertTrue(latest().isShowing());
        click(R.id.dialog_ok);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("cancel"), got);
    }

    @Test
    public void twoButtonAndDeleteSongDialogs() {
        // A null description and icon 0 hide the desc and icon views. The right button runs
        // onRightClick before the dismiss listener. In the delete-song dialog, delete runs
        // onDelete and closes it.
        DialogHelper.createLeftRightDialog(activity, "确定退出吗", null, "取消", "退出", 0, dialog -> got.add("dismissed"),
                new DialogHelper.DialogButtonListener() {
                    @Override
                    public void onLeftClick() {
                        got.add("left");
                    }

                    @Override
                    public void onRightClick() {
                        got.add("right");
                    }
                });
        assertEquals("确定退出吗", text(R.id.content_text));
        assertEquals(View.GONE, visibility(R.id.desc));
        assertEquals(View.GONE, visibility(R.id.icon));
        assertEquals("退出", text(R.id.btn_right));
        click(R.id.btn_right);
        DialogHelper.showDeleteSongDialog(activity, new DialogHelper.DeleteSongListener() {
            @Override
            public void onDelete() {
                got.add("delete");
            }

            @Override
            public void onCancel() {
                got.add("keep");
            }
        });
        click(R.id.delete);
        assertFalse(latest().isShowing());
        assertEquals(Arrays.asList("right", "dismissed", "delete"), got);
    }
}
