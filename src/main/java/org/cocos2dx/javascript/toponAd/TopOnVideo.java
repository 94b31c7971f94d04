/*
 * Loads and shows a rewarded video and reports its events to the script side under the type
 * "video", including ad_award_succ when the reward is earned. load creates the ad and requests it,
 * isLoaded reports readiness and requests again when the ad is not ready, and play shows a ready
 * ad. The listener requests a new ad after a close or a failed play, and it retries failed loads
 * after a delay. Unlike the interstitial classes, this class has no playing flag.
 */
package org.cocos2dx.javascript.toponAd;

import android.os.Handler;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import org.cocos2dx.javascript.AppActivity;

public class TopOnVideo
{
    private static ATRewardVideoAd mRewardVideoAd;
    private static ATRewardVideoListener listener = new ATRewardVideoListener()
    {
        @Override
        public void onRewardedVideoAdLoaded()
        {
            TopOnManager.emitJs("ad_ready", "video", "");
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError)
        {
            // The detail is the error code followed by the description, with nothing between them.
            TopOnManager.emitJs("ad_error", "video", adError.getCode() + adError.getDesc());
            // Retries 10000 ms later with whatever ad object is held then. Each failure schedules
            // another retry.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mRewardVideoAd.load();
                }
            }, 10000);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_show", "video", "");
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_complete", "video", "");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_error", "video", adError.getCode() + adError.getDesc());
            // A failed play is reported with the same ad_error message as a failed load. A new
            // load starts at once, with no delay.
            mRewardVideoAd.load();
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_close", "video", "");
            mRewardVideoAd.load();
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_click", "video", "");
        }

        @Override
        public void onReward(ATAdInfo atAdInfo)
        {
            // This is sent separately from ad_complete and ad_close, so in this class it is the
            // only event that marks an earned reward.
            TopOnManager.emitJs("ad_award_succ", "video", "");
        }
    };

    public static void load(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("TopOn", "load video:" + placementId);
                mRewardVideoAd = new ATRewardVideoAd(AppActivity.app, placementId);
                mRewardVideoAd.setAdListener(listener);
                mRewardVideoAd.load();
            }
        });
    }

    public static boolean isLoaded(String placementId)
    {
        if (mRewardVideoAd != null)
        {
            if (!mRewardVideoAd.isAdReady())
            {
                // When the ad is not ready, a new request starts and false is returned without
                // waiting for it.
                mRewardVideoAd.load();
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

    /**
     * Has no body, so nothing is set up before load.
     */
    public static void init()
    {

    }

    public static void play(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // load must have run first. An ad that is not ready is skipped, and no message is
                // sent.
                if (mRewardVideoAd.isAdReady())
                {
                    mRewardVideoAd.show();
                }
            }
        });
    }
}
