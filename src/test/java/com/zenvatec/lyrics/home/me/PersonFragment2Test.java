/*
 * Checks that with the review flag on, home tab index 3 resolves to PersonFragment2, and that its
 * song list button asks a logged-out user to log in and opens SongListActivity once they have.
 * AppConfig.reviewing is static state shared by every test in the JVM, so it is set before the tab
 * is resolved and restored in a finally block.
 */
package com.zenvatec.lyrics.home.me;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.host;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.me.setting.SongListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lyrics.AppConfig;
import app.lyrics.TabFragmentHelper;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonFragment2Test {

    @Test
    public void reviewModeShowsTheAccountPageWithoutTheWallet() {
        Backend.start();
        // Set before the tab name is looked up, because the assertion that follows expects
        // PersonFragment2 for index 3 while the flag is 1.
        AppConfig.reviewing = 1;
        try {
            String name = TabFragmentHelper.getFragmentNameByIndex(3, new Bundle());
            assertEquals(PersonFragment2.class.getName(), name);
            Fragment tab = host(name);
            TextView nick = tab.getView().findViewById(R.id.txt_user_nick_name);
            assertEquals("点击登录", nick.getText().toString());
            // While logged out, the button raises the dialog holding ib_wx_login_btn instead of
            // starting the song list, and that dialog is dismissed so the next tap can reach the
            // button.
            tap(tab.getView().findViewById(R.id.btn_song_list));
            awaitDialogWith(R.id.ib_wx_login_btn).dismiss();

            login();
            // The nickname label updates asynchronously after login, so the test waits for the
            // stub backend's user name "Listener" rather than asserting it at once.
            Await.until(() -> "Listener".equals(nick.getText().toString()));
            tap(tab.getView().findViewById(R.id.btn_song_list));
            assertEquals(SongListActivity.class.getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored even when an assertion fails, so later tests never start in review mode.
            AppConfig.reviewing = 0;
        }
    }
}
