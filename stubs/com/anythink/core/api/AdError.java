// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
package com.anythink.core.api;

import android.text.TextUtils;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    // The answer to a load of this placement: an error, or null when the load succeeds.
    public static AdError forLoad(String placementId) {
        if (TextUtils.isEmpty(ATSDK.appId)) {
            return new AdError("2001", "SDK is not initialized");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError("4001", "Placement id is empty");
        }
        return null;
    }
}
