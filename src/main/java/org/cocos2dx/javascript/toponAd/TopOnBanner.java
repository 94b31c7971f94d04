/*
 * Shows a single banner ad pinned to the bottom of the activity and passes its events to the
 * script side. init adds an invisible full-width container. load builds a new banner view inside
 * that container and starts the request. play and close only toggle the container's visibility, so
 * the banner keeps loading and refreshing while hidden. Every SDK callback becomes an emitJs
 * message typed "banner", and a failed load is retried on its own. init must have run before load,
 * play or close, because all three use the container it creates.
 */
package org.cocos2dx.javascript.toponAd;

import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import org.cocos2dx.javascript.AppActivity;

public class TopOnBanner
{
    private static ATBannerView mBannerView;
    private static FrameLayout mExpressContainer;
    private static boolean isPlaying;
    /**
     * One listener is shared by every banner view that load creates. It reads mBannerView when
     * retrying, so a retry targets whichever view was created last.
     */
    private static ATBannerListener listener = new ATBannerListener()
    {
        @Override
        public void onBannerLoaded()
        {
            TopOnManager.emitJs("ad_ready", "banner", "");
        }

        @Override
        public void onBannerFailed(AdError adError)
        {
            // The detail string is the error code followed by its description, with nothing
            // between them.
            TopOnManager.emitJs("ad_error", "banner", adError.getCode() + adError.getDesc());
            // Retries the latest view 10000 ms (10 seconds) later, on the thread that delivered
            // this callback. If that load fails too, this callback runs again, so retries repeat
            // until one succeeds.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mBannerView.loadAd();
                }
            }, 10000);
        }

        @Override
        public void onBannerClicked(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_click", "banner", "");
        }

        @Override
        public void onBannerShow(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_show", "banner", "");
        }

        @Override
        public void onBannerClose(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_close", "banner", "");
        }

        @Override
        public void onBannerAutoRefreshed(ATAdInfo atAdInfo)
        {
            TopOnManager.emitJs("ad_refresh_succ", "banner", "");
        }

        @Override
        public void onBannerAutoRefreshFail(AdError adError)
        {
            TopOnManager.emitJs("ad_refresh_fail", "banner", "");
        }
    };

    public static void init()
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The container is full width and only as tall as its content, anchored to the
                // bottom edge.
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.gravity = Gravity.BOTTOM;
                mExpressContainer = new FrameLayout(AppActivity.app);
                AppActivity.app.addContentView(mExpressContainer, mLayoutParams);
                // Starts hidden, so a banner that finishes loading is not seen until play is
                // called.
                mExpressContainer.setVisibility(FrameLayout.INVISIBLE);
            }
        });
    }

    /**
     * Each call creates a new banner view and puts it in the container in place of earlier views.
     */
    public static void load(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("TopOn", "load banner:" + placementId);
                mBannerView = new ATBannerView(AppActivity.app);
                mBannerView.setUnitId(placementId);
                mBannerView.setBannerAdListener(listener);
                // Removing the old view first keeps at most one banner in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(mBannerView);
                mBannerView.loadAd();
            }
        });
    }

    public static void play(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // An already visible container is left alone. The container is shown whether or
                // not a banner has loaded.
                if (mExpressContainer.getVisibility() == FrameLayout.INVISIBLE)
                {
                    mExpressContainer.setVisibility(FrameLayout.VISIBLE);
                }
            }
        });
    }

    public static void close(String placementId)
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mExpressContainer.getVisibility() == FrameLayout.VISIBLE)
                {
                    mExpressContainer.setVisibility(FrameLayout.INVISIBLE);
                }
            }
        });
    }

    /**
     * Answers true for any placement id without asking the SDK.
     */
    public static boolean isLoaded(String placementId)
    {
        return true;
    }
}
