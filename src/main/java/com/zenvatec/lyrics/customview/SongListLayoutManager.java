/*
 * A LinearLayoutManager whose vertical scrolling can be switched off: canScrollVertically returns
 * true only while setScrollEnabled has left the flag on and the base manager can scroll
 * vertically.
 */
package com.zenvatec.lyrics.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SongListLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public SongListLayoutManager(Context context) {
        super(context);
    }

    public SongListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
