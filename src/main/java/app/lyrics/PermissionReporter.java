package app.lyrics;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lannevel.box.BaseApplication;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Reports refused permissions to the app's event tracking, and checks and asks for the storage
 * permission the image crop needs.
 */
public class PermissionReporter {
    private static final int STORAGE_REQUEST_CODE = 111;

    public static void reportDenied(boolean neverAskAgain, String[] permissions) {
        HashMap<String, String> params = new HashMap<>();
        params.put("permissions", Arrays.toString(permissions));
        params.put("never_ask_again", neverAskAgain ? "1" : "0");
        BoxTrackerReporter.reportEvent("b_permission_denied", params);
    }

    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the top activity for the storage permission.
     */
    public static void requestStoragePermission() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (ActivityUtils.isActivityDead(activity)) {
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }
}
