package app.lyrics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.union.sdk.AdRun;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support of the dialog tests: the host activity, the latest dialog's views, bus events, reward videos. */
public final class DialogTests {
    private DialogTests() {
    }

    public static Activity activity() {
        forgetTaps();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Forgets earlier taps, so a tap of an earlier test does not make this test's tap rapid. */
    public static void forgetTaps() {
        try {
            for (String name : new String[]{"lastClickTime", "lastViewClickTime"}) {
                java.lang.reflect.Field field = ClickThrottle.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(null, 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json.replace('\'', '"'), type);
    }

    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    public static String text(int id) {
        return ((TextView) latest().findViewById(id)).getText().toString();
    }

    public static int visibility(int id) {
        return latest().findViewById(id).getVisibility();
    }

    public static void click(int id) {
        latest().findViewById(id).performClick();
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Every reward-video slot the dialogs use plays a Pangle stand-in video that is watched to the end.
     * Called before the activity is built: the ad layer plays on the activities it saw start.
     */
    public static void videosWatched() {
        StringBuilder slots = new StringBuilder();
        long[] ids = {362100, 362102, 362103};
        for (int i = 0; i < ids.length; i++) {
            slots.append(i == 0 ? "" : ",").append("{'sid':").append(ids[i])
                    .append(",'src':[{'id':'tt','si':'5200").append(i).append("','w':1}]}");
        }
        AdRun.start("{'data':{'as':[" + slots + "]}}");
    }

    /** Records the answer dialogs' callbacks by name. */
    public static class Calls implements DialogHelper.AnswerDialogListener {
        public final List<String> got = new ArrayList<>();

        @Override
        public void onRevive() {
            got.add("revive");
        }

        @Override
        public void onClaimReward() {
            got.add("claim");
        }

        @Override
        public void onVideoReward() {
            got.add("videoReward");
        }

        @Override
        public void onNext() {
            got.add("next");
        }
    }

    /** Records what is posted on the app's bus ("code:value", "taskRefresh"). */
    public static class Events {
        public final List<String> got = new ArrayList<>();

        public Events() {
            MessageBus.getDefault().register(this);
        }

        @Subscribe
        public void onMessage(MessageEvent event) {
            got.add(event.messageCode + ":" + event.value);
        }

        @Subscribe
        public void onTaskRefresh(TaskRefreshMessageEvent event) {
            got.add("taskRefresh");
        }
    }
}
