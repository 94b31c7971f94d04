/*
 * Loads and shows one full-screen interstitial ad and forwards its events to the script side under
 * the type "fullscreen". load replaces the held ad object and starts a request. isLoaded reports
 * readiness and, when the ad is not ready, starts another request. play shows the ad once it is
 * ready. The shared listener reloads after each close and retries failed loads, so a fresh ad is
 * usually waiting for the next play.
 */
package org.cocos2dx.javascript.toponAd;

import android.os.Handler;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

import org.cocos2dx.javascript.AppActivity;

public class TopOnFullScreen
{
    private static ATInterstitial mInterstitialAd;

    private static String notifyType = "fullscreen";
    private static boolean mIsPlaying;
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
            // The detail is the description followed by the error code, with nothing between them.
            TopOnManager.emitJs("ad_error", notifyType, adError.getDesc() + adError.getCode());
            // Schedules a retry of the current ad object 10000 ms later. Repeated failures keep
            // scheduling retries until a load succeeds.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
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
            // Requests the next ad right after a close, so a later play finds one ready.
            mInterstitialAd.load();
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo)
        {

        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo)
        {
            // The end of the video is reported as ad_complete. The start of the video sends
            // nothing.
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
                Log.e("TopOn", "load fullScreen:" + placementId);
                mInterstitialAd = new ATInterstitial(AppActivity.app, placementId);
                mInterstitialAd.setAdListener(listener);
                mInterstitialAd.load();
            }
        });
    }

    public static boolean isLoaded(String placementId)
    {
        // This stays null until the first load has run on the UI thread, so calls before that
        // return false.
        if (mInterstitialAd != null)
        {
            if (!mInterstitialAd.isAdReady())
            {
                // A false answer also starts a new request, so polling isLoaded keeps asking for
                // an ad.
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
                // Blocks a second show while one is on screen. The flag is cleared in
                // onInterstitialAdClose and onInterstitialAdVideoError.
                if (mIsPlaying)
                {
                    return;
                }
                // load must have run first. If no ad is ready, nothing is shown and the flag stays
                // clear.
                if (mInterstitialAd.isAdReady())
                {
                    mIsPlaying = true;
                    mInterstitialAd.show();
                }
            }
        });
    }
}
