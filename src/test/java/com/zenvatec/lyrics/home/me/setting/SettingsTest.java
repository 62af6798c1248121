/*
 * Checks the about screen's version and channel labels, and that the personalised-recommendation
 * switch flips the static AppConfig.recoSwitch, swaps its icon and sends the new value to the stub
 * backend.
 */
package com.zenvatec.lyrics.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.lyrics.AppConfig;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void aboutShowsVersionAndChannel() {
        // This case starts no backend, since only local labels are read.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("渠道：official", ((TextView) about.findViewById(R.id.setting_channel)).getText().toString());
    }

    @Test
    public void recommendationSwitchFlipsAndTellsTheServer() {
        BackendServer server = Backend.start();
        // The switch starts on, so the first click must turn it off and the second turn it back
        // on.
        AppConfig.recoSwitch = 1;
        PersonalizedActivity page = Robolectric.buildActivity(PersonalizedActivity.class).setup().get();
        page.findViewById(R.id.checkbox_icon).performClick();
        assertEquals(0, AppConfig.recoSwitch);
        // The icon is identified by the drawable resource it was created from, which close_persion
        // marks as the off state.
        assertEquals(R.drawable.close_persion, shadowOf(page.findViewById(R.id.checkbox_icon).getBackground()).getCreatedFromResId());
        // The server update runs asynchronously, so the test waits for reco_switch to reach 0
        // rather than asserting it at once.
        Await.until(() -> server.obj("behaviors_config").get("reco_switch").getAsInt() == 0);

        page.findViewById(R.id.checkbox_icon).performClick();
        assertEquals(1, AppConfig.recoSwitch);
        Await.until(() -> server.obj("behaviors_config").get("reco_switch").getAsInt() == 1);
    }
}
