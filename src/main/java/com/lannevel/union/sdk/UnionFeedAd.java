package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A feed ad: getView gives the view to add, render starts it.
 */
public interface UnionFeedAd {

    View getView();

    void render();

    void release();

    InteractionListener getInteractionListener();

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);
    }

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
