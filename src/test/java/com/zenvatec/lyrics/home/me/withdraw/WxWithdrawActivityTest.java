/*
 * Checks the WeChat withdraw screen: it shows the denomination from its intent, refuses to submit
 * until every field named in need_fields is filled, and after confirmation takes the amount from
 * the server balance and finishes.
 */
package com.zenvatec.lyrics.home.me.withdraw;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class WxWithdrawActivityTest {

    @Test
    public void withdrawNeedsItsFieldsThenShowsTheSuccessAndCloses() {
        BackendServer server = Backend.start();
        login();
        // A server balance of 10 covers the 5 requested below, so the withdrawal can succeed.
        server.obj("user").addProperty("balance", 10);
        // Naming a single field in need_fields makes the screen build one EditText inside
        // layout_fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxWithdrawActivity.class)
                .putExtra("denomination", 5.0)
                .putExtra("withdraw_tips", "tips")
                .putStringArrayListExtra("need_fields", new ArrayList<>(Collections.singletonList("name")))
                .putExtra("show_tips", true);
        WxWithdrawActivity page = Robolectric.buildActivity(WxWithdrawActivity.class, intent).setup().get();
        assertEquals("5.0元", ((TextView) page.findViewById(R.id.tv_withdraw_amount)).getText().toString());
        tap(page.findViewById(R.id.btn_withdraw));
        // Submitting with the field empty only shows a toast and sends nothing.
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) ((LinearLayout) page.findViewById(R.id.layout_fields)).getChildAt(0)).setText("Li Lei");
        // Once the name field holds text, submitting shows a confirmation dialog whose right
        // button sends the request.
        tap(page.findViewById(R.id.btn_withdraw));
        awaitDialogWith(R.id.content_2).findViewById(com.video.box.R.id.right).performClick();
        // The server balance falls from 10 to 5, and a new record at index 2 of extract_cashs has
        // status "-2".
        assertEquals(5, server.obj("user").get("balance").getAsDouble(), 1e-9);
        assertEquals("-2", server.obj("wallet").getAsJsonArray("extract_cashs").get(2).getAsJsonObject().get("status").getAsString());
        // The screen finishes asynchronously after the success step, so the test waits for it.
        Await.until(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
