// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
// An express ad whose media view is a plain placeholder: one solid blue block.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class CustomNativeAd {
    private final View mediaView;

    public CustomNativeAd(Context context) {
        mediaView = new View(context);
        mediaView.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        int height = Math.round(100 * context.getResources().getDisplayMetrics().density);
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public boolean isNativeExpress() {
        return true;
    }

    public View getAdMediaView() {
        return mediaView;
    }
}
