/*
 * Drives GameCenterFragment after Backend.start(): its list must reach six rows whose view types
 * come in the order 4, 5, 2, 0, 1, 3, so each row is built in its own style. It then looks inside
 * two rows, the hot row's nested list of two games and a tile's description, and clicks twice,
 * expecting AppCenterDetailActivity for the hot row's more link and AppHistoryActivity for the row
 * at position 1, both with type game.
 */
package com.lannevel.box.home.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.app.AppCenterDetailActivity;
import com.lannevel.box.home.app.AppHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class GameCenterFragmentTest {

    @Test
    public void listsEachRowInItsStyleAndOpensMoreAndHistory() {
        Backend.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameCenterFragment fragment = new GameCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 6);
        // The 6000 px tall pass lays out all six rows, so findViewHolderForAdapterPosition returns
        // a holder for positions 1 to 3 rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);

        int[] types = new int[6];
        for (int i = 0; i < 6; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        assertEquals("[4, 5, 2, 0, 1, 3]", java.util.Arrays.toString(types));
        View hot = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(2, ((RecyclerView) hot.findViewById(R.id.hot_recycler)).getAdapter().getItemCount());
        View tile = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Run to the beat", ((TextView) tile.findViewById(R.id.tv_desc)).getText().toString());

        hot.findViewById(R.id.tv_more).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(AppCenterDetailActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Hot games", more.getStringExtra("name"));
        assertEquals("game", more.getStringExtra("type"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The hot row's intent was already taken out above, so this call sees only the one the
        // history row's click started.
        Intent history = shadowOf(host).getNextStartedActivity();
        assertEquals(AppHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("game", history.getStringExtra("type"));
    }
}
