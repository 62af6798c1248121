/*
 * Checks the liked-song list: the stub's three songs load, tapping play swaps only that row's
 * icon, and a long press enters selection, where a checked song is deleted after confirmation on
 * both the list and the server. Rows are laid out again before each access because taps rebind
 * them.
 */
package com.zenvatec.lyrics.home.me.setting;

import static com.zenvatec.lyrics.home.task.TabTestSupport.awaitDialogWith;
import static com.zenvatec.lyrics.home.task.TabTestSupport.laidOut;
import static com.zenvatec.lyrics.home.task.TabTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class SongListActivityTest {

    @Test
    public void likedSongsPlayAndCheckedOnesAreDeleted() {
        BackendServer server = Backend.start();
        SongListActivity page = Robolectric.buildActivity(SongListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.song_recycler);
        // The stub backend holds three liked songs, and the adapter is filled asynchronously.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        // The list's parent serves as the root that laidOut searches, so each call re-lays the
        // list and returns fresh rows.
        View root = (View) list.getParent();
        assertEquals("Silver Moon", ((TextView) laidOut(root, R.id.song_recycler).getChildAt(0).findViewById(R.id.music_name)).getText().toString());

        // Playing row 1 gives it the pause icon and leaves row 0 with the plain video icon, so
        // only one row shows as playing.
        tap(laidOut(root, R.id.song_recycler).getChildAt(1).findViewById(R.id.video));
        assertEquals(R.drawable.pause, shadowOf(laidOut(root, R.id.song_recycler).getChildAt(1).findViewById(R.id.video).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.video, shadowOf(laidOut(root, R.id.song_recycler).getChildAt(0).findViewById(R.id.video).getBackground()).getCreatedFromResId());

        // A long press switches into selection mode, which reveals the delete button.
        laidOut(root, R.id.song_recycler).getChildAt(0).performLongClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_delete).getVisibility());
        tap(laidOut(root, R.id.song_recycler).getChildAt(0).findViewById(R.id.select_view));
        tap(page.findViewById(R.id.btn_delete));
        // Deletion happens only after the delete button in the confirmation dialog is tapped.
        tap(awaitDialogWith(R.id.delete).findViewById(R.id.delete));
        // After the delete the list holds two songs, the server's like count for m201 (the removed
        // first song, "Silver Moon") is 0, selection mode ends, and "Quiet Sea" moves into first
        // place.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(0, server.obj("game").getAsJsonObject("likes").get("m201").getAsInt());
        assertEquals(View.GONE, page.findViewById(R.id.btn_delete).getVisibility());
        assertTrue("Quiet Sea".contentEquals(((TextView) laidOut(root, R.id.song_recycler).getChildAt(0).findViewById(R.id.music_name)).getText()));
    }
}
