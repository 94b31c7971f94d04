// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
// renderAdView asks the renderer for its view, adds it to the ad view and renders an express ad into it.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class NativeAd {
    private ATNativeEventListener listener;

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.listener = listener;
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer<CustomNativeAd> renderer) {
        View adView = renderer.createView(view.getContext(), 0);
        view.addView(adView);
        renderer.renderAdView(adView, new CustomNativeAd(view.getContext()));
    }

    // Reports the impression of the ad in this view.
    public void prepare(ATNativeAdView view) {
        if (listener != null) {
            listener.onAdImpressed(view, new ATAdInfo());
        }
    }
}
