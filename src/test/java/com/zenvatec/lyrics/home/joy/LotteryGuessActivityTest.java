/*
 * Tests of LotteryGuessActivity, which shows one of three fragments at a time: the red-ball
 * picker, the blue-ball picker and the draw page. Each fragment is tagged with its class name.
 * open() starts the activity with the lucky_guess_status extra the card page sends, and shown()
 * waits until a given fragment is the visible one. The tests pick balls by tapping rows of lists
 * laid out by list(). They then check both the views and the backend's "lucky_guess" and "lottery"
 * objects. Each test starts its own backend.
 */
package com.zenvatec.lyrics.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lannevel.box.BaseApplication;
import com.zenvatec.lyrics.R;
import com.zenvatec.lyrics.home.joy.fragment.ChooseNumberkBlueFragment;
import com.zenvatec.lyrics.home.joy.fragment.ChooseNumberkRedFragment;
import com.zenvatec.lyrics.home.joy.fragment.LotteryDrawFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer;
import support.Await;
import support.Backend;

@RunWith(RobolectricTestRunner.class)
public class LotteryGuessActivityTest {

    private LotteryGuessActivity open(int status) {
        Intent intent = new Intent().putExtra("lucky_guess_status", status);
        // The intent carries only the status; setup runs create through resume, and idling runs
        // whatever the first fragment transaction posted.
        LotteryGuessActivity activity = Robolectric.buildActivity(LotteryGuessActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page of the class, once it is the one shown. */
    private static View shown(LotteryGuessActivity activity, Class<? extends Fragment> page) {
        Await.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(page.getName());
            return f != null && f.isAdded() && !f.isHidden() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(page.getName()).getView();
    }

    /**
     * Same forced measure and layout as CardMainFragmentTest.cards, needed before the list has any
     * child rows.
     */
    private static RecyclerView list(View page, int id) {
        RecyclerView list = page.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    /**
     * Rows are in ball order, so position p is ball p + 1; position 6 of the blue list is ball 7.
     */
    private static TextView ball(View page, int id, int position) {
        return list(page, id).getChildAt(position).findViewById(R.id.img_choose);
    }

    /**
     * Idles after the click so the selection change and any page switch it posts are done before
     * the next step.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of img_choose in every laid-out row, in row order.
     */
    private static List<String> texts(View page, int id) {
        RecyclerView list = list(page, id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.img_choose)).getText().toString());
        }
        return texts;
    }

    /**
     * Taps the given red positions in turn, then presses next.
     */
    private static void pickReds(View red, int... positions) {
        for (int p : positions) {
            tap(ball(red, R.id.rlv_red, p));
        }
        tap(red.findViewById(R.id.btn_next));
    }

    @Test
    public void guessGoesFromRedToBlueToTheDrawPageAndAgain() {
        BackendServer server = Backend.start();
        LotteryGuessActivity activity = open(0);
        View red = shown(activity, ChooseNumberkRedFragment.class);
        // Positions 0 to 4 are red balls 1 to 5.
        pickReds(red, 0, 1, 2, 3, 4);

        View blue = shown(activity, ChooseNumberkBlueFragment.class);
        // The blue page repeats the chosen reds in its own rlv_red list.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), texts(blue, R.id.rlv_red));
        tap(ball(blue, R.id.rlv_blue, 6));
        tap(blue.findViewById(R.id.btn_submit));

        View draw = shown(activity, LotteryDrawFragment.class);
        Await.until(() -> list(draw, R.id.rlv_your).getChildCount() == 1);
        // The server stores each guess as the five reds followed by the blue, so [1,2,3,4,5,7].
        assertEquals(JsonParser.parseString("[[1,2,3,4,5,7]]"), server.obj("lucky_guess").get("your_numbers"));
        // Submitting a guess also moves the lottery status to 1, a guess running.
        assertEquals(1, server.obj("lottery").get("lucky_guess_status").getAsInt());
        assertEquals("距离开奖还有", ((TextView) draw.findViewById(R.id.tv_status)).getText().toString());
        // A new round shows a full hour to the draw.
        assertEquals("01:00:00", ((TextView) draw.findViewById(R.id.tv_time)).getText().toString());
        // Before the draw the six result slots show question marks.
        assertEquals(Arrays.asList("?", "?", "?", "?", "?", "?"), texts(draw, R.id.rlv_draw));
        RecyclerView rules = list(draw, R.id.rlv_rules);
        // Six prize-rule rows; the checks sample the header and two prize rows.
        assertEquals(6, rules.getChildCount());
        assertEquals("猜中数字个数", ((TextView) rules.getChildAt(0).findViewById(R.id.tv_left)).getText().toString());
        assertEquals("最高1000元", ((TextView) rules.getChildAt(1).findViewById(R.id.tv_right)).getText().toString());
        assertEquals("最高2000金币", ((TextView) rules.getChildAt(4).findViewById(R.id.tv_right)).getText().toString());

        // A second guess: the pickers start empty and the blue page shows the new red balls.
        tap(draw.findViewById(R.id.btn_choose));
        red = shown(activity, ChooseNumberkRedFragment.class);
        assertEquals("已选0/5个红球", ((TextView) red.findViewById(R.id.tv_count)).getText().toString());
        // Positions 10 to 14 are red balls 11 to 15.
        pickReds(red, 10, 11, 12, 13, 14);
        blue = shown(activity, ChooseNumberkBlueFragment.class);
        assertEquals(Arrays.asList("11", "12", "13", "14", "15"), texts(blue, R.id.rlv_red));
        tap(ball(blue, R.id.rlv_blue, 0));
        tap(blue.findViewById(R.id.btn_submit));
        View again = shown(activity, LotteryDrawFragment.class);
        Await.until(() -> list(again, R.id.rlv_your).getChildCount() == 2);
        // The second guess is appended after the first, at index 1, with blue ball 1 last.
        assertEquals(JsonParser.parseString("[11,12,13,14,15,1]"), server.obj("lucky_guess").getAsJsonArray("your_numbers").get(1));

        // The round's time runs out: the next load shows the numbers drawn.
        server.obj("lucky_guess").addProperty("draw_time", System.currentTimeMillis());
        LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
        Await.until(() -> "本期开奖号码".equals(((TextView) again.findViewById(R.id.tv_status)).getText().toString()));
        List<String> drawn = new ArrayList<>();
        for (JsonElement n : server.obj("lucky_guess").getAsJsonArray("draw_numbers")) {
            drawn.add(n.getAsString());
        }
        assertEquals(6, drawn.size());
        // The drawn numbers appear in the order the server lists them.
        assertEquals(drawn, texts(again, R.id.rlv_draw));
    }

    @Test
    public void redPickerHoldsFiveAndBluePickerNeedsOne() {
        BackendServer server = Backend.start();
        LotteryGuessActivity activity = open(0);
        View red = shown(activity, ChooseNumberkRedFragment.class);
        // Only four reds: next does nothing, so the blue fragment is never added.
        for (int p = 0; p < 4; p++) {
            tap(ball(red, R.id.rlv_red, p));
        }
        tap(red.findViewById(R.id.btn_next));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ChooseNumberkBlueFragment.class.getName()) == null);
        // The fifth pick fills the set and the sixth is ignored, so the count stays at five of
        // five.
        tap(ball(red, R.id.rlv_red, 4));
        tap(ball(red, R.id.rlv_red, 5));
        assertEquals("已选5/5个红球", ((TextView) red.findViewById(R.id.tv_count)).getText().toString());
        // Tapping ball 1 again deselects it, freeing the slot for ball 6; the set becomes 2 to 6.
        tap(ball(red, R.id.rlv_red, 0));
        tap(ball(red, R.id.rlv_red, 5));
        assertEquals("已选5/5个红球", ((TextView) red.findViewById(R.id.tv_count)).getText().toString());
        tap(red.findViewById(R.id.btn_next));

        View blue = shown(activity, ChooseNumberkBlueFragment.class);
        assertEquals(Arrays.asList("2", "3", "4", "5", "6"), texts(blue, R.id.rlv_red));
        // Submitting with no blue ball chosen stores nothing, so your_numbers stays empty.
        tap(blue.findViewById(R.id.btn_submit));
        assertEquals(0, server.obj("lucky_guess").getAsJsonArray("your_numbers").size());
    }

    @Test
    public void drawnNumbersAreMarkedInThePicks() {
        BackendServer server = Backend.start();
        // Status 2 means the draw is done, so the activity opens straight on the draw page.
        server.obj("lottery").addProperty("lucky_guess_status", 2);
        // Of the picks [3,4,17,20,21,5], the numbers 3, 17 and 5 are among the drawn
        // [3,9,17,22,30,5].
        server.obj("lucky_guess").add("draw_numbers", JsonParser.parseString("[3,9,17,22,30,5]"));
        JsonArray picks = JsonParser.parseString("[[3,4,17,20,21,5]]").getAsJsonArray();
        server.obj("lucky_guess").add("your_numbers", picks);
        LotteryGuessActivity activity = open(2);
        View draw = shown(activity, LotteryDrawFragment.class);
        Await.until(() -> list(draw, R.id.rlv_your).getChildCount() == 1);
        assertEquals("本期开奖号码", ((TextView) draw.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(Arrays.asList("3", "9", "17", "22", "30", "5"), texts(draw, R.id.rlv_draw));
        // Each guess row holds its own nested rlv_your list, one view per picked number.
        RecyclerView row = list(list(draw, R.id.rlv_your).getChildAt(0), R.id.rlv_your);
        // Matched picks at indices 0, 2 and 5 get guess_lucky; the unmatched 4, 20 and 21 keep
        // guess_red_big.
        int[] expected = {R.drawable.guess_lucky, R.drawable.guess_red_big, R.drawable.guess_lucky,
                R.drawable.guess_red_big, R.drawable.guess_red_big, R.drawable.guess_lucky};
        for (int i = 0; i < 6; i++) {
            View back = row.getChildAt(i).findViewById(R.id.img_back);
            assertEquals(expected[i], shadowOf(back.getBackground()).getCreatedFromResId());
        }
    }
}
