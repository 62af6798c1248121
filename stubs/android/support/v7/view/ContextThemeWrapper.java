// Stand-in for the Android support library's android.support.v7.view.ContextThemeWrapper, which
// JiaoZiVideoPlayer 6.2.12 (cn.jzvd) tests contexts against; it is the platform's wrapper.
package android.support.v7.view;

import android.content.Context;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
