/*
 * Adapts a feed ad from any supported SDK to one view and one render call. Constructors record the
 * source object and its AdInfo. getView tests the source fields in a fixed order and builds the
 * view once, either taking the SDK's express view or inflating R.layout.union_feed_ad with title
 * and description. render then wires show and click handling for that source and reports them to
 * UnionAdTracker. release destroys express ads and drops the cached view.
 */
package com.lannevel.union.sdk.model;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed ad of one source. Express ads (TT, GDT) bring their own view; the others are shown in
 * R.layout.union_feed_ad, filled from the ad. getView() always returns the same view; render()
 * starts the ad on it and its show and clicks are tracked.
 */
public class UnionFeedAdImpl implements UnionFeedAd {

    /**
     * Each constructor sets at most one of these source fields, so getView and render each take
     * the single branch for that source.
     */
    private NativeExpressADView nativeExpressADView;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private LiquidFeedAd liquidFeedAd;
    private NativeResponse nativeResponse;
    private AdInfo adInfo;
    /**
     * Built on the first getView and reused. render registers every non-express source on it.
     */
    private View view;
    private InteractionListener interactionListener;

    /**
     * A GDT native ad, shown from what its AdInfo holds.
     */
    public UnionFeedAdImpl(NativeUnifiedADData ad, AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeExpressADView ad, AdInfo adInfo) {
        this.nativeExpressADView = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(TTFeedAd ad, AdInfo adInfo) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this.liquidFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeResponse ad, AdInfo adInfo) {
        this.nativeResponse = ad;
        this.adInfo = adInfo;
    }

    @Override
    public View getView() {
        // Only the first call builds a view; later calls return the cached one, so render's wiring
        // lands on the same view the app added.
        if (view == null) {
            if (nativeExpressADView != null) {
                view = nativeExpressADView;
            } else if (ttNativeExpressAd != null) {
                view = ttNativeExpressAd.getExpressAdView();
            } else if (liquidFeedAd != null) {
                // The ADX ad also gets its logo bitmap and, when an image URL is present, Glide
                // loads that URL into the image view. An empty URL leaves the layout's own image
                // in place.
                view = inflate(liquidFeedAd.getTitle(), liquidFeedAd.getDescreption());
                ((ImageView) view.findViewById(R.id.feed_ad_logo)).setImageBitmap(liquidFeedAd.getLogo());
                if (!TextUtils.isEmpty(liquidFeedAd.getImageUrl())) {
                    Glide.with(view.getContext()).load(liquidFeedAd.getImageUrl()).into((ImageView) view.findViewById(R.id.feed_ad_img));
                }
            } else if (ttFeedAd != null) {
                view = inflate(ttFeedAd.getTitle(), ttFeedAd.getDescription());
            } else if (nativeResponse != null) {
                view = inflate(nativeResponse.getTitle(), nativeResponse.getDesc());
            } else if (adInfo != null) {
                view = inflate(adInfo.getTitle(), "");
            }
        }
        return view;
    }

    private View inflate(String title, String desc) {
        // Inflated with the library's context and no parent, so the caller has to add the returned
        // view to a container.
        View v = LayoutInflater.from(AdUnionTool.getAdTool().getContext()).inflate(R.layout.union_feed_ad, null);
        ((TextView) v.findViewById(R.id.feed_ad_title)).setText(title);
        ((TextView) v.findViewById(R.id.feed_ad_desc)).setText(desc);
        return v;
    }

    /** Renders a TT express ad (feed or banner), tracking its show, click and render failure. */
    static void renderTracked(TTNativeExpressAd ad, final AdInfo adInfo) {
        // The listener is attached before render() so the show and click from that render are
        // reported. A render failure is tracked as error 60007 with code and message joined, e.g.
        // code 3 and message "x" give "3:x".
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View v, int type) {
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onAdShow(View v, int type) {
                UnionAdTracker.show(adInfo);
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onRenderFail(View v, String msg, int code) {
                UnionAdTracker.error(adInfo.getSlotId(), "tt", 60007, code + ":" + msg);
            }

            @Override
            public void onRenderSuccess(View v, float width, float height) {
            }
        });
        ad.render();
    }

    @Override
    public void render() {
        if (nativeExpressADView != null) {
            // GDT reports its show and clicks through GDTHelper's listener.
            nativeExpressADView.render();
        } else if (ttNativeExpressAd != null) {
            renderTracked(ttNativeExpressAd, adInfo);
        } else if (ttFeedAd != null && getView() != null) {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(view);
            ttFeedAd.registerViewForInteraction((ViewGroup) view, clickViews, null, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View v, TTNativeAd ad) {
                    UnionAdTracker.click(adInfo);
                }

                @Override
                public void onAdCreativeClick(View v, TTNativeAd ad) {
                    UnionAdTracker.click(adInfo);
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    UnionAdTracker.show(adInfo);
                    UnionAdTracker.impress(adInfo);
                }
            });
        } else if (liquidFeedAd != null && getView() != null) {
            // The ADX ad tracks its own show and click.
            liquidFeedAd.registerInteraction((ViewGroup) view, view, null);
        } else if (getView() != null) {
            UnionAdTracker.show(adInfo);
            UnionAdTracker.impress(adInfo);
            if (nativeResponse != null) {
                nativeResponse.recordImpression(view);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnionAdTracker.click(adInfo);
                    if (nativeResponse != null) {
                        nativeResponse.handleClick(v);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        if (ttNativeExpressAd != null) {
            ttNativeExpressAd.destroy();
        }
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // After this, a non-express source inflates a fresh layout on the next getView, and render
        // must run again to wire it.
        view = null;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public String toString() {
        return "UnionFeedAdImpl{adInfo=" + adInfo + "}";
    }
}
