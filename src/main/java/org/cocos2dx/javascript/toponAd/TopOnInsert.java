/*
 * Loads and shows an interstitial placement whose events reach the script side under the type
 * "insert". It has its own ad object, flag and listener, kept apart from the full-screen
 * placement. load creates the ad and requests it, isLoaded reports readiness and requests again
 * when the ad is not ready, and play shows a ready ad. Closing an ad requests the next one, and
 * failed loads retry after a delay. mIsPlaying blocks a second show until a close or a video error
 * clears it.
 */
package org.cocos2dx.javascript.toponAd;

import android.os.Handler;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.cocos2dx.javascript.AppActivity;

public class TopOnInsert
{
    private static ATInterstitial mInterstitialAd;

    private static boolean mIsPlaying;
    private static String notifyType = "insert";
    private static ATInterstitialListener listener = new ATInterstitialListener()
    {
        @Override
        public void onInterstitialAdLoaded()
        {
            TopOnManager.emitJs("ad_ready", notifyType, "");
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError)
        {
            // The error detail is the description followed by the code, with nothing between them.
            TopOnManager.emitJs("ad_error", notifyType, adError.getDesc() + adError.getCode());
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Uses whatever ad object is held when the delay ends, 10000 ms (10 seconds)
                    // after the failure.
                    mInterstitialAd.load();
                }
            }, 10000);
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_click", notifyType, "");
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_show", notifyType, "");
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_close", notifyType, "");
            mIsPlaying = false;
            // Loading again here keeps a new ad ready for the next play.
            mInterstitialAd.load();
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo)
        {

        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_complete", notifyType, "");
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError)
        {
            // No close follows a failed video, so the flag is cleared here too.
            mIsPlaying = false;
        }
    };

    public static void load(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("TopOn", "load insert:" + placementId);
                mInterstitialAd = new ATInterstitial(AppActivity.app, placementId);
                mInterstitialAd.setAdListener(listener);
                mInterstitialAd.load();
            }
        });
    }

    public static boolean isLoaded(String placementId)
    {
        // Before load has created the ad object there is nothing to check, so the answer is false.
        if (mInterstitialAd != null)
        {
            if (!mInterstitialAd.isAdReady())
            {
                // When the ad is not ready, a new request starts now and false is returned at
                // once, without waiting for it.
                mInterstitialAd.load();
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    public static void play(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag stays set from the show until onInterstitialAdClose or
                // onInterstitialAdVideoError runs, so any play in between does nothing.
                if (mIsPlaying)
                {
                    return;
                }
                // An ad that is not ready is skipped, and nothing is sent to the script side.
                if (mInterstitialAd.isAdReady())
                {
                    mIsPlaying = true;
                    mInterstitialAd.show();
                }
            }
        });
    }
}
