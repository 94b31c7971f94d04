/*
 * Supplies the view that the native ad SDK renders into. It is a bottom-anchored container created
 * at construction, handed over by createView and filled by renderAdView with an express ad's media
 * view. TopOnNative holds one instance and clears mExpressContainer before each reload.
 */
package org.cocos2dx.javascript.toponAd;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class TopOnNativeAdRender implements ATNativeAdRenderer<CustomNativeAd>
{
    Context mContext;
    View mDevelopView;
    FrameLayout mExpressContainer;
    int mNetworkType;
    List<View> mClickView = new ArrayList<>();

    public TopOnNativeAdRender(Context context)
    {
        mContext = context;
        // When the constructor already runs on the UI thread, this block runs at once, so
        // createView can use the container straight away.
        AppActivity.app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mLayoutParams.gravity = Gravity.BOTTOM;
                mExpressContainer = new FrameLayout(AppActivity.app);
                AppActivity.app.addContentView(mExpressContainer, mLayoutParams);
            }
        });
    }

    @Override
    public View createView(Context context, int networkType)
    {
        // The constructor first added the container to the activity. It is detached here because a
        // view can have only one parent, so the returned view has none.
        if (mExpressContainer.getParent() != null)
        {
            ((ViewGroup) mExpressContainer.getParent()).removeView(mExpressContainer);
        }
        return mExpressContainer;
    }


    @Override
    public void renderAdView(View view, CustomNativeAd mAdInfo)
    {
        // The container holds only the latest ad. Non-express ads add nothing to it.
        mExpressContainer.removeAllViews();
        if (mAdInfo.isNativeExpress())
        {
            View mMediaView = mAdInfo.getAdMediaView();
            Log.e("TopOn", "1:" + mMediaView.getWidth());
            Log.e("TopOn", "1:" + mMediaView.getHeight());
            mExpressContainer.addView(mMediaView);
        }
    }

    /**
     * Returns the held list. Nothing in this class adds to it, so it stays empty.
     */
    public List<View> getClickView()
    {
        return mClickView;
    }
}
