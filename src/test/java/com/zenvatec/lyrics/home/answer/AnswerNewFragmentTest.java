package com.zenvatec.lyrics.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.lyrics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import app.lyrics.AccountManager;
import app.lyrics.MediaPlayerManager;
import support.Await;

/** The new-UI answer tab (behaviors config ui_flag 1) as the home screen hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnswerNewFragmentTest extends HomeScreenTestBase {

    @Before
    public void newUi() {
        backend.obj("behaviors_config").addProperty("ui_flag", 1);
    }

    @Test
    public void showsTheQuestionWithItsTitleAndTheHint() {
        Fragment f = open(AnswerNewFragment.class);
        assertEquals("Under the silver moon|Across the quiet sea", answers(f, R.id.recycler_question_new, "Under the silver moon"));
        View root = f.getView();
        RecyclerView list = list(root, R.id.recycler_question_new);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_guide_item).getVisibility());
        assertEquals("Which line comes next?", text(root, R.id.tv_question_title_new));
        assertEquals("0", text(root, R.id.tv_total_music));
        assertEquals("/5", text(root, R.id.tv_progress_all));
    }

    @Test
    public void offlineShowsTheRetryPageAndEveryQuestionAnsweredTheEndText() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Fragment f = open(AnswerNewFragment.class);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layout_net_empty).getVisibility());
        network.setActiveNetworkInfo(online);
        tap(f.getView().findViewById(R.id.layout_net_empty));
        answers(f, R.id.recycler_question_new, "Under the silver moon");

        backend.obj("game").addProperty("index", 3);
        Fragment end = open(AnswerNewFragment.class);
        Await.until(() -> end.getView().findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals("You have guessed every song for today. Come back tomorrow!", text(end.getView(), R.id.tv_end_text).trim());
        assertEquals(View.GONE, end.getView().findViewById(R.id.recycler_question_new).getVisibility());
        // A later load while the end text is set shows it again, not the retry page.
        backend.obj("game").addProperty("index", 0);
        int loads = shows("b_answer_show");
        AccountManager.getInstance().logout(true);
        Await.until(() -> shows("b_answer_show") == loads + 1);
        assertEquals(View.GONE, end.getView().findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.VISIBLE, end.getView().findViewById(R.id.tv_end_text).getVisibility());
    }

    @Test
    public void playsTheSongAndPausesWhileTheTabOrScreenIsLeft() {
        Fragment f = open(AnswerNewFragment.class);
        answers(f, R.id.recycler_question_new, "Under the silver moon");
        idle(600);
        MediaPlayerManager music = MediaPlayerManager.getInstance();
        Await.until(() -> music.player != null && music.player.isPlaying());
        controller.pause();
        assertFalse(music.player.isPlaying());
        controller.resume();
        assertTrue(music.player.isPlaying());

        idle(3000);
        int played = music.player.getCurrentPosition();
        f.setUserVisibleHint(false);
        assertFalse(music.player.isPlaying());
        f.setUserVisibleHint(true);
        Await.until(() -> music.player != null && music.player.isPlaying());
        assertTrue(music.player.getCurrentPosition() >= played);
    }
}
