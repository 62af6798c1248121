package app.lyrics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lannevel.box.BaseApplication;

/**
 * The rating guide: whether an app store on the device can show this app's page, and the jump
 * there.
 */
public class GuideJumpUtils {

    public static boolean isShowGuideDialog() {
        Context context = BaseApplication.getContext();
        return storeIntent(context).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens this app's page in the app store; does nothing when no store can show it.
     */
    public static void jumpToAppStore() {
        Context context = BaseApplication.getContext();
        Intent intent = storeIntent(context);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    private static Intent storeIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
