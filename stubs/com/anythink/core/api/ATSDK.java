// Stand-in for the TopOn ad SDK (com.anythink): no ad network, only the members the game calls.
// init keeps the app id and key; a load answers with an AdError until init has run with an app id.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {
    public static String appId;
    public static String appKey;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }
}
