/*
 * Robolectric tests for the newer task tab (TaskFragmentNew) and for ZBListActivity. Each test
 * runs against the backend that setUp starts, and edits its JSON objects such as "user" and
 * "tasks" before or during a run. It then hosts the fragment or builds the activity and waits with
 * Await.until for the asynchronous loads before asserting on views. Launched pages are read back
 * from the application's started-activity queue, and bus messages are captured with
 * TabTestSupport.Events.
 */
package com.zenvatec.lyrics.home.task;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.host;
import static com.zenvatec.lyrics.home.task.TabTestSupport.laidOut;
import static com.zenvatec.lyrics.home.task.TabTestSupport.login;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;
import com.zenvatec.lyrics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.lyrics.MessageBus;
import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentNewTest {
    /**
     * Backend handle for the current test. Tests change its JSON objects so that the app's next
     * request sees the new data.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    /**
     * Pops the next queued activity intent from the application shadow. Each call consumes one
     * intent, so the two type-row taps below are read back in the order they were tapped.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newTaskPageShowsItsListsAndOpensTheirPages() {
        // Set before hosting so the first load shows it. The value 3.5 is expected back with two
        // decimals as "3.50".
        server.obj("user").addProperty("balance", 3.5);
        TaskFragmentNew tab = host(TaskFragmentNew.class);
        View root = tab.getView();
        // The balance arrives asynchronously, so the test polls the text instead of asserting at
        // once.
        Await.until(() -> "3.50".equals(((TextView) root.findViewById(R.id.tv_cash)).getText().toString()));
        assertEquals("Task earnings can be withdrawn", ((TextView) root.findViewById(R.id.tv_top_desc)).getText().toString());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.task_recycler)).getAdapter().getItemCount());

        // getChildAt needs laid-out rows, so the list is taken from laidOut rather than read
        // straight from the view.
        RecyclerView types = laidOut(root, R.id.type_recycler);
        tap(types.getChildAt(0));
        Intent page = nextStarted();
        assertEquals(X5WebViewDLActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://web.app.example/task/download", page.getStringExtra(X5WebViewActivity.KEY_URL));
        assertEquals("Download tasks", page.getStringExtra("title"));
        // The second type row opens ZBListActivity instead of a web page.
        tap(types.getChildAt(1));
        assertEquals(ZBListActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Registered before the tap so that the messages posted by the withdraw button are
        // recorded. Object.class keeps every message type, and the indexes below rely on posting
        // order.
        TabTestSupport.Events<Object> events = new TabTestSupport.Events<>(Object.class);
        tap(root.findViewById(R.id.btn_withdraw));
        // Withdraw posts two messages in order: first a MessageEvent whose value is the my-page
        // key, then a PersonRefreshMessageEvent with code 5.
        assertEquals("key_my_page", ((MessageEvent) events.seen.get(0)).value);
        assertEquals(5, ((PersonRefreshMessageEvent) events.seen.get(1)).code);
    }

    @Test
    public void featuredTaskTapsFollowTheirStatus() {
        TaskFragmentNew tab = host(TaskFragmentNew.class);
        RecyclerView list = tab.getView().findViewById(R.id.task_recycler);
        // Waits for both the adapter and all three featured tasks before layout, because the list
        // is filled after a network load.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        laidOut(tab.getView(), R.id.task_recycler);
        // This first tap is made while logged out, so the login dialog, found by its
        // ib_wx_login_btn view, is expected instead of a claim.
        tap(list.getChildAt(1).findViewById(R.id.ib_task_btn));
        awaitDialogWith(R.id.ib_wx_login_btn).dismiss();

        // After login the same row claims its reward. The balance is read first so that the +2
        // credit can be checked against the server's own value.
        login();
        double before = server.obj("user").get("balance").getAsDouble();
        tap(list.getChildAt(1).findViewById(R.id.ib_task_btn));
        awaitDialogWith(R.id.go_wallet);
        // The 1e-9 delta absorbs rounding in the summed doubles.
        assertEquals(before + 2, server.obj("user").get("balance").getAsDouble(), 1e-9);
    }

    @Test
    public void zbListScreenLoadsAndReloadsOnRefreshAndReturn() {
        // setup() drives the activity to resumed and visible, which sends the first list request.
        ActivityController<ZBListActivity> controller = Robolectric.buildActivity(ZBListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // The list's parent is passed because laidOut looks the list up by id inside the root it
        // is given.
        laidOut((View) list.getParent(), R.id.recycler_view);
        assertEquals("Melody Maker", ((TextView) list.getChildAt(0).findViewById(R.id.tv_task_title)).getText().toString());
        // With three rows, index 2 is the last, and its divider is hidden.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.view_line).getVisibility());

        // Renames the first task on the server, then posts a TaskRefreshMessageEvent. The new name
        // appears only if the screen reloads on that bus message.
        server.obj("tasks").getAsJsonArray("zb_task_list").get(0).getAsJsonObject().addProperty("name", "Renamed");
        MessageBus.getDefault().post(new TaskRefreshMessageEvent());
        Await.until(() -> "Renamed".equals(((TextView) laidOut((View) list.getParent(), R.id.recycler_view)
                .getChildAt(0).findViewById(R.id.tv_task_title)).getText().toString()));

        // Removes the third task and cycles pause/resume, which checks that resuming also reloads:
        // the count goes from 3 to 2.
        server.obj("tasks").getAsJsonArray("zb_task_list").remove(2);
        controller.pause().resume();
        Await.until(() -> list.getAdapter().getItemCount() == 2);
    }
}
