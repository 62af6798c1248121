// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity, which
// JiaoZiVideoPlayer 6.2.12 (cn.jzvd) tests contexts against when it leaves full screen. The app's
// activities are AndroidX ones, so none is one of these and the player leaves their action bars be.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
