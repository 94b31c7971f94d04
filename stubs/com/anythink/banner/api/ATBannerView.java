// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Success or failure comes only from AdError.forLoad, posted to the main looper, not from the
     * networks the TopOn SDK asks.
     */
    public void loadAd() {
        AdError error = AdError.forLoad(unitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onBannerFailed(error);
            } else {
                listener.onBannerLoaded();
            }
        });
    }
}
