/*
 * Drives the app center screens against a backend started before each test: the category fragment,
 * the history and collection activities, and the category detail activity. It checks the loaded
 * rows, the edit mode with selection and deletion, the empty page on a failed load, and back
 * navigation. Lists load asynchronously, so item counts are polled with Await. Rows are read only
 * after laidOut has given the list a size.
 */
package com.lannevel.box.home.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannevel.box.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppCenterScreensTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /**
     * Lays the list out at a fixed 1080 by 4000 px, so that its rows are created and can be read.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds and starts the activity with one string extra, the way the screens are opened from
     * elsewhere.
     */
    static <A extends Activity> A open(Class<A> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void appCenterListsTheCategoriesWithTheirApps() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppCenterFragment fragment = new AppCenterFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        laidOut(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Apps", text(first, R.id.tv_title));
        // The nested list of a category row needs its own layout before its rows exist.
        RecyclerView apps = laidOut(first.findViewById(R.id.item_recycler));
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Melody Maker", text(apps.getChildAt(0), R.id.tv_name));

        // A drag that ends at the list's end asks for no second page: the list is one page.
        list.smoothScrollBy(0, 100);
        Await.until(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // The half-second sleep and the always-true wait give any further page load started by the
        // drag time to land. The count still being 2 shows none was asked for.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Await.until(() -> true);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void historySelectsAndDeletesEntries() {
        // Type "app" gives the title "最近使用". The failing-load test's type "game" gives "最近常玩".
        AppHistoryActivity activity = open(AppHistoryActivity.class, "type", "app");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("最近使用", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        TextView delete = activity.findViewById(R.id.delete);

        // The right button switches to edit mode and shows the action bar.
        activity.findViewById(R.id.btn_right).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_field).getVisibility());
        activity.findViewById(R.id.select_all).performClick();
        assertEquals("删除(2)", delete.getText().toString());
        // Select-all marks both rows. Tapping the first row unmarks it, so one row stays selected.
        laidOut(list).getChildAt(0).performClick();
        assertEquals("删除(1)", delete.getText().toString());

        delete.performClick();
        Await.until(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        // The selected second row was deleted, so the first row, "Melody Maker", is what remains.
        // Deleting also leaves edit mode.
        assertEquals("Melody Maker", text(laidOut(list).getChildAt(0), R.id.name));
        assertEquals(View.GONE, activity.findViewById(R.id.action_field).getVisibility());
    }

    @Test
    public void historyThatCannotLoadShowsTheEmptyPage() {
        String backend = System.getProperty("lyrics.backend");
        // Points the backend address at a loopback port the load cannot reach, so the screen takes
        // its failure path. The finally block restores the address for later tests.
        System.setProperty("lyrics.backend", "http://127.0.0.1:1");
        try {
            AppHistoryActivity activity = open(AppHistoryActivity.class, "type", "game");
            Await.until(() -> activity.findViewById(R.id.empty_tag).getVisibility() == View.VISIBLE);
            assertEquals("最近常玩", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            // After a failed load, editing stays disabled and the refresh indicator has stopped.
            assertFalse(activity.findViewById(R.id.btn_right).isEnabled());
            assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh)).isRefreshing());
        } finally {
            System.setProperty("lyrics.backend", backend);
        }
    }

    @Test
    public void collectionDeletesOnlyWhatIsSelected() {
        AppCollectActivity activity = open(AppCollectActivity.class, "type", "app");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("我的云应用", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.delete).performClick();
        // Deleting with nothing selected only shows a hint toast, and the single row stays.
        assertEquals("请选择要删除的应用", ShadowToast.getTextOfLatestToast());

        laidOut(list).getChildAt(0).performClick();
        activity.findViewById(R.id.delete).performClick();
        // Deleting the only row leaves an empty list, so the empty page is shown.
        Await.until(() -> activity.findViewById(R.id.empty_tag).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailListsTheAppsOfTheNamedCategory() {
        // The category name is shown as the title. It and the type select which apps the screen
        // loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCenterDetailActivity.class)
                .putExtra("name", "Games").putExtra("type", "app");
        AppCenterDetailActivity activity = Robolectric.buildActivity(AppCenterDetailActivity.class, intent).setup().get();
        assertEquals("Games", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        View last = laidOut(list).getChildAt(1);
        assertEquals("Piano Tiles", text(last, R.id.tv_title));
        assertEquals("Tap the notes in time", text(last, R.id.tv_desc));
        // Every row but the last shows a divider.
        assertEquals(View.GONE, last.findViewById(R.id.view_line).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_line).getVisibility());

        activity.findViewById(R.id.back).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
