package app.lyrics;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

/**
 * {@link GuidePageSpec} under short names: gx.a() creates a page; a(view, shape, round, padding,
 * options) and a(view, options) highlight a view, a(layoutRes, closeIds) sets the layout, a(cancelable)
 * whether a tap elsewhere closes the page.
 */
public class gx extends GuidePageSpec {

    public static gx a() {
        return new gx();
    }

    public gx a(View view, HighLight.Shape shape, int round, int padding, gy options) {
        highlightShape(view, shape, round, padding, options);
        return this;
    }

    public gx a(View view, gy options) {
        highlightWithOptions(view, options);
        return this;
    }

    public gx a(int layoutRes, int... closeIds) {
        setLayout(layoutRes, closeIds);
        return this;
    }

    public gx a(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }
}
