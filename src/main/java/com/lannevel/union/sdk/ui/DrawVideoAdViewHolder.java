/*
 * Looks up the child views of one draw-video ad item once, in the constructor, and holds them in
 * public fields. Binding code can then fill them without repeated findViewById calls.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of R.layout.listitem_ad_draw_video.
 */
public class DrawVideoAdViewHolder {

    /**
     * A field is null when the inflated view lacks that id, since findViewById returns null
     * instead of throwing.
     */
    public ViewGroup video_layout;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public ProgressBar pb_ad;
    /**
     * Typed as View, so only View methods are available on these three without a cast.
     */
    public View iv_close;
    public View rl_ad_detail_card;
    public View ll_ad_detail;
    public TextView btn_video_ad_action;
    public TextView tv_video_ad_action;
    public ViewGroup layout_container_ad;

    /**
     * view must be the root inflated from the draw-video item layout; each lookup searches its
     * whole subtree.
     */
    public DrawVideoAdViewHolder(View view) {
        video_layout = view.findViewById(R.id.video_layout);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        img_thumb = view.findViewById(R.id.img_thumb);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        pb_ad = view.findViewById(R.id.pb_ad);
        iv_close = view.findViewById(R.id.iv_close);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
    }
}
