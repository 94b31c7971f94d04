// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
// makeAdRequest loads one NativeAd, which getNativeAd hands over once.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.AdError;

import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    // The image sizes in it are for an ad network; there is none here to pass them to.
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        AdError error = AdError.forLoad(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onNativeAdLoadFail(error);
            } else {
                nativeAd = new NativeAd();
                listener.onNativeAdLoaded();
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
