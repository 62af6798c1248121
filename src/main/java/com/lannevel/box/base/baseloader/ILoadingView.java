package com.lannevel.box.base.baseloader;

import android.view.View;

/**
 * The view a list page shows while its first load runs.
 */
public interface ILoadingView {
    View getView();
}
