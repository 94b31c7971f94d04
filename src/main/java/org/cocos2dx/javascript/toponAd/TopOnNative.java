/*
 * Shows one native ad in a grey box at the bottom of the activity and reports its events under the
 * type "nativeExpress". init builds the hidden box, the ad view inside it and the renderer. load
 * requests an ad and, when one arrives, renders it into that ad view through TopOnNativeAdRender.
 * play shows the box and counts the show. close hides the box and, if it was shown since the last
 * request, clears the views and requests a new ad for the same placement. isPlaying is checked on
 * the caller's thread, while visibility and mPlayCount change only on the UI thread.
 */
package org.cocos2dx.javascript.toponAd;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class TopOnNative
{
    private static FrameLayout mExpressContainer;
    /**
     * init replaces this with the screen width in dp, and load then sends it as the requested
     * image width.
     */
    private static int mWidth = 250;
    private static int mHeight = 250;
    /**
     * Kept so that close can request again for the placement loaded last.
     */
    private static String mPlacementId = "";
    private static ATNative mAtNative;
    private static NativeAd mNativeAd;
    private static ATNativeAdView atNativeAdView;
    private static TopOnNativeAdRender mRender;
    private static boolean isPlaying;
    /**
     * Counts shows since the last request. close resets it to 0 when it reloads.
     */
    private static int mPlayCount;

    public static void init()
    {
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.gravity = Gravity.BOTTOM;
                mExpressContainer = new FrameLayout(AppActivity.app);
                AppActivity.app.addContentView(mExpressContainer, mLayoutParams);
                DisplayMetrics dm = AppActivity.app.getResources().getDisplayMetrics();
                int screenWidth = dm.widthPixels;
                float density = dm.density;
                // For example, 1080 pixels at density 3.0 gives 360 dp.
                mWidth = (int) (screenWidth / density);
                // The expression reduces to (mWidth - mWidth) / 2, which is 0 for any width, so
                // the left margin is 0.
                mLayoutParams.leftMargin = (int) (((mWidth / 1) - mWidth) / 2 * density);
                mExpressContainer.setVisibility(FrameLayout.INVISIBLE);
                mExpressContainer.setBackgroundColor(Color.parseColor("#D5D5D5"));
                atNativeAdView = new ATNativeAdView(AppActivity.app);
                mExpressContainer.addView(atNativeAdView);
                // This runs on the UI thread, so the renderer's constructor sets up its container
                // at once rather than later.
                mRender = new TopOnNativeAdRender(AppActivity.app);
            }
        });
    }

    public static void load(String placementId)
    {
        // The id is stored at once on the caller's thread, for close to reuse when it reloads.
        mPlacementId = placementId;

        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.e("TopOn", "load native:" + placementId);
                mAtNative = new ATNative(AppActivity.app, placementId, new ATNativeNetworkListener()
                {
                    @Override
                    public void onNativeAdLoaded()
                    {
                        TopOnManager.emitJs("ad_ready", "nativeExpress", "");
                        // When this returns null nothing is rendered, although ad_ready has
                        // already been emitted.
                        NativeAd nativeAd = mAtNative.getNativeAd();
                        if (nativeAd != null)
                        {
                            mNativeAd = nativeAd;
                            mNativeAd.setNativeEventListener(new ATNativeEventListener()
                            {
                                @Override
                                public void onAdImpressed(ATNativeAdView view, ATAdInfo entity)
                                {
                                    TopOnManager.emitJs("ad_show", "nativeExpress", "");
                                }

                                @Override
                                public void onAdClicked(ATNativeAdView view, ATAdInfo entity)
                                {
                                    TopOnManager.emitJs("ad_click", "nativeExpress", "");
                                }

                                @Override
                                public void onAdVideoStart(ATNativeAdView view)
                                {

                                }

                                @Override
                                public void onAdVideoEnd(ATNativeAdView view)
                                {

                                }

                                @Override
                                public void onAdVideoProgress(ATNativeAdView view, int i)
                                {

                                }
                            });
                            // The ad is rendered first, then the ad view is shown, then it is
                            // prepared. prepare therefore gets a view that already holds the
                            // rendered content.
                            mNativeAd.renderAdView(atNativeAdView, mRender);
                            atNativeAdView.setVisibility(FrameLayout.VISIBLE);
                            mNativeAd.prepare(atNativeAdView);
                        }
                    }

                    @Override
                    public void onNativeAdLoadFail(AdError adError)
                    {
                        // No retry is scheduled here. A new request comes only from another load
                        // call or from close.
                        TopOnManager.emitJs("ad_error", "nativeExpress", adError.getCode() + adError.getDesc());
                    }
                });
                Map<String, Object> map = new HashMap<>();
                // For example, 360 dp at density 3.0 is sent as 1080 pixels.
                map.put("tt_image_width", dpToPx(mWidth));
                map.put("tt_image_height", 0);
                mAtNative.setLocalExtra(map);
                mAtNative.makeAdRequest();
            }
        });
    }

    public static int dpToPx(int dp)
    {
        // Rounds to the nearest pixel, so 250 dp at density 2.75 gives 687.5, which becomes 688.
        return Math.round(AppActivity.app.getResources().getDisplayMetrics().density * dp);
    }

    public static boolean isLoaded(String placementId)
    {
        // Answers true for any placement id.
        return true;
    }

    public static void play(String placementId)
    {
        // The flag is checked and set on the calling thread before posting, so repeated plays post
        // only one show until close runs.
        if (isPlaying)
        {
            return;
        }
        isPlaying = true;
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // mPlayCount rises only when the box actually changes from hidden to shown.
                if (mExpressContainer.getVisibility() == FrameLayout.INVISIBLE)
                {
                    mPlayCount++;
                    mExpressContainer.setVisibility(FrameLayout.VISIBLE);
                }
            }
        });
    }

    public static void close(String placementId)
    {
        // A close without a matching play returns here and posts nothing.
        if (!isPlaying)
        {
            return;
        }
        isPlaying = false;
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mExpressContainer.getVisibility() == FrameLayout.VISIBLE)
                {
                    // Clears both the ad view and the renderer's container before reloading.
                    if (mPlayCount > 0)
                    {
                        mPlayCount = 0;
                        atNativeAdView.removeAllViews();
                        mRender.mExpressContainer.removeAllViews();
                        load(mPlacementId);
                    }
                    // The box is hidden after the reload is requested, so the new ad renders into
                    // the emptied ad view while the box is hidden.
                    mExpressContainer.setVisibility(FrameLayout.INVISIBLE);
                }

            }
        });
    }
}
