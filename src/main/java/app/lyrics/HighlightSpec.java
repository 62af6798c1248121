package app.lyrics;

import android.view.View;

/**
 * Options of a highlighted area in a guide page: what a tap on the area does.
 */
public class HighlightSpec {

    final View.OnClickListener onClickListener;

    protected HighlightSpec(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public HighlightSpec build() {
            return new HighlightSpec(onClickListener);
        }
    }
}
