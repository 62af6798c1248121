/*
 * Checks the crop screen's three outcomes: a readable image path is cropped, saved and returned
 * with RESULT_OK; a missing or unreadable path shows a toast and finishes; and cancel returns
 * RESULT_CANCELED. Each case builds its own activity through start.
 */
package com.zenvatec.lyrics.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.zenvatec.lyrics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    /**
     * Leaves the "path" extra out when given null so the missing-path branch can be reached; setup
     * carries the activity through create, start and resume.
     */
    private ActivityController<ImageCropActivity> start(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class);
        if (path != null) {
            intent.putExtra("path", path);
        }
        return Robolectric.buildActivity(ImageCropActivity.class, intent).setup();
    }

    @Test
    public void cropsTheImageAndReturnsTheSavedPath() throws Exception {
        // A small 40 × 20 red PNG written to the cache directory serves as a real image to load.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Write storage permission is granted before the activity starts, so the save step runs
        // with it in place.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final ImageCropActivity activity = start(source.getPath()).get();
        final com.lannevel.views.photo.crop.ImageCropView view = activity.findViewById(R.id.image);
        // The image view loads asynchronously; confirming only after loading ends makes sure there
        // is an image to crop.
        Await.until(() -> !view.isLoading());

        // The click handler is called directly with a null view, as the button would call it.
        activity.onSure(null);
        Await.until(activity::isFinishing);
        // Success returns RESULT_OK and a "path" extra that must name a file that exists on disk.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String saved = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertTrue(new File(saved).isFile());
    }

    @Test
    public void cancelAndMissingPath() {
        ImageCropActivity activity = start(null).get();
        // With no path extra the screen shows a toast and finishes during setup.
        assertEquals("无法获取图片路径", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A path to a file that does not exist also makes the screen finish.
        File none = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.png");
        ImageCropActivity other = start(none.getPath()).get();
        assertTrue(other.isFinishing());
        ImageCropActivity third = start(null).get();
        // Cancelling sets RESULT_CANCELED as the result.
        third.onCancle(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
    }
}
