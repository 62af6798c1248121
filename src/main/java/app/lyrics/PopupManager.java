package app.lyrics;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * Shows the operator's popup message (from GlobalConfig's popup data) over the home page.
 * Nothing is shown when there is no message or the page is gone.
 */
public class PopupManager {
    private static final PopupManager INSTANCE = new PopupManager();

    public static PopupManager getInstance() {
        return INSTANCE;
    }

    public void showPopup(Activity activity, String popupData) {
        if (TextUtils.isEmpty(popupData) || ActivityUtils.isActivityDead(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(popupData)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
