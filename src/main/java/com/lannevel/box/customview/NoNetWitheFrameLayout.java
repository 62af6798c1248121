/*
 * Overlays a network-error view on this frame's content and inflates it from a ViewStub only the
 * first time it is shown. Each constructor adds the stub. set404Visiable(true) inflates it, wires
 * the retry and back buttons to the listener fields, then shows it and brings it to the front;
 * false hides it. setMarginTopDimen and setbackVisiable do nothing until that first show, so call
 * them afterwards. Listeners can be set at any time because the click handlers read the fields
 * when clicked.
 */
package com.lannevel.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.lyrics.Logger;

public class NoNetWitheFrameLayout extends FrameLayout {

    private  Context context;
    private  ViewStub stubView;

    /**
     * Null until the first set404Visiable(true); also serves as the flag that the stub has been
     * inflated.
     */
    private View netErrorView;
    private LinearLayout netEmptyLayout;
    private TextView tryButton;
    private TextView loadErrorText;
    private ImageView backButton;

    private RefreshListener refreshListener;
    private BackClickListener backListener;

    public interface RefreshListener{
        void onRefresh();
    }
    public interface BackClickListener{
        void onBackClick();
    }


    public NoNetWitheFrameLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public NoNetWitheFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    public NoNetWitheFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        Logger.log("bobge","NoNetFrameLayout init");
        // The inflated layout's root must be a ViewStub or this cast fails; it is inflated with no
        // parent so that addView can attach it here.
        stubView  = (ViewStub) LayoutInflater.from(context).inflate(R.layout.layout_no_net_white,null,false);
        addView(stubView);
    }

    public void setMarginTopDimen(int dimen){
        if(netEmptyLayout == null){
            return;
        }
        // The argument is applied as pixels with no dimension conversion, e.g. 48 gives a 48px top
        // margin.
        int dimenPixel = dimen;
        // Replaces any previous layout params with wrap_content, horizontally centred and offset
        // only from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dimenPixel, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        netEmptyLayout.setLayoutParams(params);
    }

    public void set404Visiable(boolean visiable){

        if(visiable){

            // Inflate the error view lazily on first show
            if(netErrorView == null) {
                // A ViewStub can be inflated only once, since it leaves its parent; the null check
                // above keeps this a single call.
                netErrorView = stubView.inflate();
                netEmptyLayout = (LinearLayout) netErrorView.findViewById(R.id.layout_net_empty);

                tryButton = (TextView) netErrorView.findViewById(R.id.btn_try);
                loadErrorText = (TextView)netErrorView.findViewById(R.id.tv_load_error);
                backButton = (ImageView) netErrorView.findViewById(R.id.net_error_back);

                backButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(backListener != null){
                            backListener.onBackClick();
                        }
                    }
                });

                tryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(refreshListener != null){
                            refreshListener.onRefresh();
                        }
                    }
                });
            }
            // Bringing the view to the front keeps it above any siblings added to this frame after
            // the stub.
            netErrorView.setVisibility(VISIBLE);
            bringChildToFront(netErrorView);


        } else {

            // Before the first show there is nothing to hide, so this does nothing.
            if(netErrorView != null && netErrorView.getVisibility() != GONE) {
                netErrorView.setVisibility(GONE);
            }
        }
    }


    public void setRefreshListener(RefreshListener listener){
        this.refreshListener = listener;
    }


    public void setbackVisiable(boolean visibale) {
        if(null==backButton) {
            return;
        }
        if(visibale){
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    public void setbackListener(BackClickListener backListener) {
        this.backListener = backListener;
    }
}
