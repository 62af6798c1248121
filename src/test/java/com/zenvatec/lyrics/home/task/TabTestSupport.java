package com.zenvatec.lyrics.home.task;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lyrics.AccountManager;
import app.lyrics.ClickThrottle;
import app.lyrics.MessageBus;
import support.Await;

/**
 * Hosts a tab fragment the way the home screen's pager does (instantiated by class name into a
 * plain FragmentActivity), and the small steps the task and "my" tab tests share.
 */
public final class TabTestSupport {
    private TabTestSupport() {
    }

    /**
     * Like the pager: the page is added while not the current one, then made the current one.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    public static <T extends Fragment> T host(Class<T> tab) {
        return (T) host(tab.getName());
    }

    @SuppressWarnings("deprecation")
    public static Fragment host(String className) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = Fragment.instantiate(activity, className, new android.os.Bundle());
        fragment.setUserVisibleHint(false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    public static void login() {
        AccountManager.getInstance().login();
        Await.until(() -> AccountManager.getInstance().isLogin());
    }

    /** Lays the list out so its rows exist as child views. */
    public static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Taps after the click guard's interval, so taps of one test never count as repeats. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickThrottle.INTERVAL_MS + 100));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(RecyclerView list, int position, int id) {
        return laidOut((View) list.getParent(), list.getId()).getChildAt(position).findViewById(id);
    }

    /** The dialog shown last, once one is showing with the given view. */
    public static Dialog awaitDialogWith(int id) {
        Await.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Collects the events of one type posted on the app's bus. */
    public static class Events<E> {
        public final List<E> seen = new ArrayList<>();
        private final Class<E> type;

        public Events(Class<E> type) {
            this.type = type;
            MessageBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            if (type.isInstance(event)) {
                seen.add(type.cast(event));
            }
        }
    }
}
