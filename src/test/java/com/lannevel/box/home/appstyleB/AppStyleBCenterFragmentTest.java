/*
 * Checks that AppStyleBCenterFragment, added to a bare FragmentActivity after Backend.start(),
 * lists two category rows and that tapping a row's more area opens AppCenterDetailActivity for
 * that row. The second row must be titled Games with two entries in its nested list, and only the
 * first row shows its divider line. The started intent is read back from the host's shadow, which
 * records it instead of launching anything.
 */
package com.lannevel.box.home.appstyleB;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.app.AppCenterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class AppStyleBCenterFragmentTest {

    @Test
    public void listsCategoryRowsAndOpensTheirDetail() {
        Backend.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStyleBCenterFragment fragment = new AppStyleBCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The rows are not there yet when commitNow returns, so the test polls until the adapter
        // counts 2; asserting earlier would see an empty list.
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        // An exact 1080 by 4000 px pass makes the RecyclerView create and bind both row views, so
        // getChildAt(1) below finds the second row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        View second = list.getChildAt(1);
        assertEquals("Games", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) second.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.view_line).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.view_line).getVisibility());

        second.findViewById(R.id.lay_more).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AppCenterDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Games", started.getStringExtra("name"));
        assertEquals("app", started.getStringExtra("type"));
    }
}
