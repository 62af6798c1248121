package app.lyrics;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The status-bar builder of {@link FragmentLoaderBuilder} under short names: a(page) starts it,
 * a(colorRes) sets the colour, b(dark) dark text, c(fits) fitsSystemWindows, a() applies it.
 */
public class adw extends FragmentLoaderBuilder {

    private adw(ImmersionBar bar) {
        super(bar);
    }

    public static adw a(Activity activity) {
        return new adw(ImmersionBar.with(activity));
    }

    public static adw a(Fragment fragment) {
        return new adw(ImmersionBar.with(fragment));
    }

    public adw a(int colorRes) {
        statusBarColor(colorRes);
        return this;
    }

    public adw b(boolean dark) {
        statusBarDarkFont(dark);
        return this;
    }

    public adw c(boolean fits) {
        fitsSystemWindows(fits);
        return this;
    }

    public void a() {
        init();
    }
}
