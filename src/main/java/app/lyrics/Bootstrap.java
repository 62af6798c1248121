package app.lyrics;

import android.content.Context;

/**
 * The app's start-up work, run once the home page opens: the server configuration, the
 * "behaviors" configuration, the bottom tabs and the device's account login.
 */
public class Bootstrap {
    public static void init(Context context) {
        AppConfig.requestConfig();
        AppConfig.requestBehaviorsConfig(null);
        TabIndexManager.requestTabConfig();
        AccountManager.getInstance().login();
        // The ad layer is started here.
        RewardVideoManager.getInstance().init(context);
    }
}
