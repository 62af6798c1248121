package app.lyrics;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Styles a page's status bar through ImmersionBar: its colour (a colour resource), dark or light
 * text and icons, and whether the content keeps clear of the bar (fitsSystemWindows). Settings
 * take effect in the order given when the builder is applied. The setter and finishing names the
 * callers use for one setting are the same call: color/statusBarColor;
 * darkFont/setDarkFont/statusBarDarkFont/setEnabled; immersive/fitsSystemWindows;
 * init/build/apply/load.
 */
public class FragmentLoaderBuilder {

    protected final ImmersionBar bar;

    protected FragmentLoaderBuilder(ImmersionBar bar) {
        this.bar = bar;
    }

    public static FragmentLoaderBuilder with(Activity activity) {
        return new FragmentLoaderBuilder(ImmersionBar.with(activity));
    }

    public static FragmentLoaderBuilder with(Fragment fragment) {
        return new FragmentLoaderBuilder(ImmersionBar.with(fragment));
    }

    public static FragmentLoaderBuilder from(Activity activity) {
        return with(activity);
    }

    public FragmentLoaderBuilder statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public FragmentLoaderBuilder color(int colorRes) {
        return statusBarColor(colorRes);
    }

    public FragmentLoaderBuilder statusBarDarkFont(boolean dark) {
        bar.statusBarDarkFont(dark);
        return this;
    }

    public FragmentLoaderBuilder darkFont(boolean dark) {
        return statusBarDarkFont(dark);
    }

    public FragmentLoaderBuilder setDarkFont(boolean dark) {
        return statusBarDarkFont(dark);
    }

    public FragmentLoaderBuilder setEnabled(boolean dark) {
        return statusBarDarkFont(dark);
    }

    public FragmentLoaderBuilder fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public FragmentLoaderBuilder immersive(boolean fits) {
        return fitsSystemWindows(fits);
    }

    /**
     * With true, the bar is made transparent and the page shows through it.
     */
    public FragmentLoaderBuilder transparentStatusBar(boolean transparent) {
        if (transparent) {
            bar.transparentStatusBar();
        }
        return this;
    }

    public void init() {
        bar.init();
    }

    public void build() {
        init();
    }

    public void apply() {
        init();
    }

    public void load() {
        init();
    }
}
