/*
 * Checks TabIndexManager's tab list. The bundled tabs come first, filtered and ordered. A server
 * fetch then replaces them, and the fetched tabs are stored and read back by preloadLocalSettings.
 * The static loading flag and navigationList are reset by reflection and clear(), because they
 * outlive a single test.
 */
package app.lyrics;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class TabIndexManagerTest {
    /**
     * Turns each tab into "key:name", so a whole list can be compared as one string.
     */
    private static List<String> keys(List<TabIndexManager.NavigationTab> tabs) {
        List<String> keys = new ArrayList<>();
        for (TabIndexManager.NavigationTab tab : tabs) {
            keys.add(tab.key + ":" + tab.name);
        }
        return keys;
    }

    @Test
    public void bundledTabsThenServerTabsKeptForTheNextStart() throws Exception {
        // The manager fetches once per process; start this test as a fresh process would.
        Field loading = TabIndexManager.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ((AtomicBoolean) loading.get(null)).set(false);
        // An empty list makes getNavigationList fall back to the bundled tabs.
        TabIndexManager.navigationList.clear();
        // Forbidden tabs are dropped and the rest ordered by index.
        assertEquals("[key_answer_page:猜歌, key_h5_page:抽奖, key_task_page:任务, key_my_page:我的]",
                keys(TabIndexManager.getNavigationList()).toString());

        Backend.start();
        TabIndexManager.requestTabConfig();
        // The fetch is asynchronous, and the first tab named "Guess" shows the server's list has
        // arrived.
        Await.until(() -> "Guess".equals(TabIndexManager.navigationList.get(0).name));
        // Emptied so that preloadLocalSettings must rebuild the list from what was stored. The
        // stored list carries six tabs, including two that the bundled list lacks.
        TabIndexManager.navigationList.clear();
        assertEquals("[key_answer_page:Guess, key_h5_page:Fun, key_virus_page:Invite, key_task_page:Tasks, key_my_page:Me, key_task_page_new:More tasks]",
                keys(TabIndexManager.preloadLocalSettings()).toString());
    }
}
