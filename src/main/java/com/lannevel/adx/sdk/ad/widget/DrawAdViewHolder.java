/*
 * Looks up the views of a draw ad layout once, in the constructor, and keeps them in public fields
 * for the code that fills and wires them.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/**
 * The views of R.layout.ad_draw_video.
 */
public class DrawAdViewHolder {

    public View completion;
    public View card;
    public View detail;
    public TextView detail_action;
    public DrawVideoPlayer video_player;
    public ImageView detail_icon;
    public ImageView card_app_icon;
    public TextView detail_title;
    public TextView detail_desc;
    public TextView card_app_name;
    public TextView card_app_desc;
    public TextView card_action;
    public View completion_action;
    public View card_close;

    /**
     * findViewById yields null for an id that the given view lacks, so a field can be null if
     * another layout is passed in.
     */
    public DrawAdViewHolder(View view) {
        completion = view.findViewById(R.id.completion);
        card = view.findViewById(R.id.card);
        detail = view.findViewById(R.id.detail);
        detail_action = view.findViewById(R.id.detail_action);
        // The layout's video_player view must be a DrawVideoPlayer, or this assignment throws
        // ClassCastException.
        video_player = view.findViewById(R.id.video_player);
        detail_icon = view.findViewById(R.id.detail_icon);
        card_app_icon = view.findViewById(R.id.card_app_icon);
        detail_title = view.findViewById(R.id.detail_title);
        detail_desc = view.findViewById(R.id.detail_desc);
        card_app_name = view.findViewById(R.id.card_app_name);
        card_app_desc = view.findViewById(R.id.card_app_desc);
        card_action = view.findViewById(R.id.card_action);
        completion_action = view.findViewById(R.id.completion_action);
        card_close = view.findViewById(R.id.card_close);
    }
}
