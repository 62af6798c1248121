package app.lyrics;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide overlay: the views it highlights, the layout shown over the dimmed screen
 * (with the ids of its views that close the page), and whether a tap anywhere else closes it.
 */
public class GuidePageSpec {

    static class Highlight {
        final View view;
        final HighLight.Shape shape;
        final int round;
        final int padding;
        final HighlightSpec options;

        Highlight(View view, HighLight.Shape shape, int round, int padding, HighlightSpec options) {
            this.view = view;
            this.shape = shape;
            this.round = round;
            this.padding = padding;
            this.options = options;
        }
    }

    final List<Highlight> highlights = new ArrayList<>();
    int layoutRes;
    int[] closeIds = new int[0];
    boolean cancelable = true;
    GuideLayoutListener layoutListener;

    protected GuidePageSpec() {
    }

    public static GuidePageSpec create() {
        return new GuidePageSpec();
    }

    public GuidePageSpec highlight(View view) {
        highlights.add(new Highlight(view, HighLight.Shape.RECTANGLE, 0, 0, null));
        return this;
    }

    /**
     * Highlights view in the given shape; round is the corner radius and padding the margin
     * around the view, both in pixels.
     */
    public GuidePageSpec highlightShape(View view, HighLight.Shape shape, int round, int padding, HighlightSpec options) {
        highlights.add(new Highlight(view, shape, round, padding, options));
        return this;
    }

    public GuidePageSpec highlightWithOptions(View view, HighlightSpec options) {
        highlights.add(new Highlight(view, HighLight.Shape.RECTANGLE, 0, 0, options));
        return this;
    }

    public GuidePageSpec setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuidePageSpec setLayout(int layoutRes, int... closeIds) {
        this.layoutRes = layoutRes;
        this.closeIds = closeIds == null ? new int[0] : closeIds;
        return this;
    }

    public GuidePageSpec setOnLayoutInflatedListener(GuideLayoutListener listener) {
        this.layoutListener = listener;
        return this;
    }
}
