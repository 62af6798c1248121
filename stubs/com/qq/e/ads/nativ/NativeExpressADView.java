/*
 * Stand-in for the Tencent GDT ad SDK's template ad view: an empty FrameLayout. render() reports
 * success (posted); the ad reports itself exposed when attached to a window and clicked when clicked.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final AdData boundData = new AdData();
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setOnClickListener(v -> {
            if (this.listener != null) this.listener.onADClicked(this);
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                GDTADManager.post(() -> {
                    if (NativeExpressADView.this.listener != null) NativeExpressADView.this.listener.onADExposure(NativeExpressADView.this);
                }, 0);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public AdData getBoundData() {
        return boundData;
    }

    public void render() {
        GDTADManager.post(() -> {
            if (listener != null) listener.onRenderSuccess(this);
        }, 0);
    }

    public void destroy() {
        listener = null;
    }
}
