package app.lyrics;

import android.graphics.Bitmap;

import com.lannevel.box.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a cropped bitmap as a JPEG file in the app's cache folder.
 */
public class BitmapFileSaver {

    /**
     * @return the saved file, or null when the bitmap is null or cannot be written
     */
    public static File save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(BaseApplication.getContext().getCacheDir(), "crop");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Logger.debug("BitmapFileSaver", "save failed " + e);
            return null;
        }
    }
}
