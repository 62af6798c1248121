/*
 * Launches the app the way the home screen would: after Backend.start() it asks the package
 * manager for the launch intent, checks it names HomeActivity, builds that activity with the
 * intent, gives its window focus and waits until AccountManager reports a login. For each
 * ViewPager page it selects the tab, pumps the main looper, prints the bottom bar's name and the
 * page's fragment class, and draws the decor view into a bitmap saved as tabN.png. NATIVE graphics
 * mode makes those draws produce real pixels.
 */
package com.zenvatec.lyrics.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.lyrics.AccountManager;
import support.Await;
import support.Backend;

/**
 * The app's start: the backend stand-in, then the manifest's launcher activity as Android would
 * create it. Prints what each tab shows and leaves a picture of it in target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity, before the equality check runs.
        Class<? extends android.app.Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(android.app.Activity.class);
        assertEquals(HomeActivity.class, launcher);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // setup() does not deliver onWindowFocusChanged; this call does, as a device would once
        // the window shows.
        controller.windowFocusChanged(true);
        HomeActivity home = controller.get();
        Await.until(() -> AccountManager.getInstance().isLogin());
        System.out.println("Started " + launcher.getName() + " against the backend stand-in at "
                + System.getProperty("lyrics.backend") + "; logged in as user " + AccountManager.getInstance().getUserId());
        ViewPager pager = home.findViewById(R.id.view_pager);
        ViewGroup bar = home.findViewById(R.id.bottom_navigation);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Let the page's requests answer and the frames after them lay it out.
            for (int frame = 0; frame < 10; frame++) {
                // Ten rounds give 500 ms of real time for work on other threads and 500 ms of
                // looper time for the posts and frames it causes.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // Only the class name of the returned fragment is used.
            Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            TextView name = bar.getChildAt(i).findViewById(R.id.nav_name);
            System.out.println("tab " + i + " (" + name.getText() + "): " + page.getClass().getSimpleName()
                    + ", picture in target/screens/tab" + i + ".png");
            View root = home.getWindow().getDecorView();
            // With the qualifiers, 360 by 760 dp at xhdpi's 2 px per dp, the window is 720 by 1520
            // px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The first draw starts the page's entry animations; the picture is taken after they end.
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "tab" + i + ".png"))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
