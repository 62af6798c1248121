package com.zenvatec.lyrics.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lannevel.box.customview.lrcview.LrcView;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.customview.BottomNavigationView;
import com.zenvatec.lyrics.home.HomeActivity;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lyrics.AccountManager;
import app.lyrics.AppConfig;
import app.lyrics.SpUtils;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

/**
 * Test support for the screens of the answer tab: the backend stand-in, the home screen opened as the
 * app opens it, and small view helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeScreenTestBase {
    protected BackendServer backend;
    protected ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.obj("config").addProperty("lucky_draw_pop", 0);
        SpUtils.putBoolean("file_user_data", "is_first_enter_home", false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        // A new process: the home screen opens on its first tab.
        ReflectionHelpers.setStaticField(HomeActivity.class, "currentIndex", 0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
            idle(0);
        }
    }

    /**
     * The home screen as the app opens it: its start-up (configuration, tabs, login, ad layer), then
     * its pager, built on the first window focus, with the answer tab the configuration picks first.
     */
    Fragment open(Class<? extends Fragment> tab) {
        tearDown();
        AppConfig.luckyRuleUrl = null;
        AppConfig.shareVideoUrl = null;
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Await.until(() -> AppConfig.luckyRuleUrl != null && AppConfig.shareVideoUrl != null
                && AccountManager.getInstance().isLogin());
        controller.windowFocusChanged(true);
        idle(0);
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " among the home screen's tabs");
    }

    /** The page the home screen's pager shows, as the key of its tab. */
    boolean showsTab(String key) {
        BottomNavigationView tabs = controller.get().findViewById(R.id.bottom_navigation);
        return ((ViewPager) controller.get().findViewById(R.id.view_pager)).getCurrentItem() == tabs.getIndexByKey(key);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static RecyclerView list(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /** The answer texts shown, once the answer list has them. */
    static String answers(Fragment f, int listId, String first) {
        Await.until(() -> list(f.getView(), listId).getChildCount() > 0
                && text(list(f.getView(), listId).getChildAt(0), R.id.tv_answer).equals(first));
        RecyclerView list = list(f.getView(), listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_answer) != null) {
                texts.append(i == 0 ? "" : "|").append(text(list.getChildAt(i), R.id.tv_answer));
            }
        }
        return texts.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(View view) {
        view.performClick();
        idle(0);
    }

    static Dialog dialogWith(int id) {
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    static int currentLine(LrcView lyrics) {
        try {
            java.lang.reflect.Method line = LrcView.class.getDeclaredMethod("getCurrentLine");
            line.setAccessible(true);
            return (Integer) line.invoke(lyrics);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int shows(String event) {
        int n = 0;
        for (BoxTracker.Record record : BoxTracker.getRecords()) {
            n += event.equals(record.name) ? 1 : 0;
        }
        return n;
    }

    static View answerButton(Fragment f, int listId, int position) {
        return list(f.getView(), listId).getChildAt(position).findViewById(R.id.ib_answer_btn);
    }

    /**
     * The wrong-answer job of both answer pages (old and new UI): a wrong answer revives by video
     * and the question comes again; a refused answer shows the server's message; a logged-out tap
     * asks for the login.
     */
    void wrongAnswerRevivesByVideoAndFailedOrLoggedOutTapsShowTheirDialogs(Class<? extends Fragment> page, int listId) {
        Fragment f = open(page);
        answers(f, listId, "Under the silver moon");
        idle(1000);
        tap(answerButton(f, listId, 1));
        Dialog wrong = dialogWith(R.id.go_wallet);
        idle(1000);
        int loads = shows("b_answer_show");
        tap(wrong.findViewById(R.id.go_wallet));
        idle(40000);
        Await.until(() -> shows("b_answer_show") == loads + 1);
        assertEquals("Under the silver moon|Across the quiet sea", answers(f, listId, "Under the silver moon"));

        // The server refuses the answer: its message in the exception dialog, whose button goes on.
        backend.arr("questions").remove(0);
        idle(1000);
        tap(answerButton(f, listId, 0));
        Dialog refused = dialogWith(R.id.tv_strTitleInfo);
        assertEquals("no question 1001", text(refused.getWindow().getDecorView(), R.id.tv_strTitleInfo));

        AccountManager.getInstance().logout(true);
        idle(1000);
        answers(f, listId, "Hold on to the dream");
        tap(answerButton(f, listId, 0));
        assertNotNull(dialogWith(R.id.ib_wx_login_btn));
    }

    static void clipboard(String text) {
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text));
    }

    /** What the answer tab posts on the app's bus. */
    public static class Heard {
        public final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add("message " + event.messageCode + " " + event.value);
        }

        @Subscribe
        public void on(PersonRefreshMessageEvent event) {
            events.add("person " + event.code);
        }
    }
}
