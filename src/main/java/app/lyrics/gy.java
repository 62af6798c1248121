package app.lyrics;

import android.view.View;

/**
 * {@link HighlightSpec} under short names: new gy.a().a(listener).a() builds one.
 */
public class gy extends HighlightSpec {

    private gy(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public static class a {
        private View.OnClickListener onClickListener;

        public a a(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public gy a() {
            return new gy(onClickListener);
        }
    }
}
