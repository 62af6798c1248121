package app.lyrics;

import android.app.Activity;
import android.content.Context;

import common.HintHelper;

/**
 * Opens the scratch-card rules from the lottery home.
 */
public class LotteryRouter {

    public static void open(Context context) {
        if (context instanceof Activity) {
            HintHelper.showHint((Activity) context);
        }
    }
}
