/*
 * Starts the ad SDK and carries ad events back to the script side. initJs initializes the SDK and
 * then creates the banner and native containers. emitJs, used by every ad class, evaluates a
 * script call on the GL thread.
 */
package org.cocos2dx.javascript.toponAd;

import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TopOnManager
{
    public static void init(Context context, String appId, String appKey)
    {
        Log.e("TopOn", "init:" + appId);
        ATSDK.init(context, appId, appKey);
    }

    public static void initJs(String appId, String appKey)
    {
        init(AppActivity.app, appId, appKey);
        preload();
    }

    public static void preload()
    {
        TopOnBanner.init();
        TopOnNative.init();
    }

    public static void emitJs(String msgType, String ptype, String msg)
    {
        AppActivity.app.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Quoting each argument keeps quotes or newlines inside one literal, so a"b is
                // sent as "a\"b".
                String js = "__TopOn.adCall(" + quote(msgType) + "," + quote(ptype) + "," + quote(msg) + ")";
                Log.e("ad", js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    // Wraps a value as a double-quoted JS string literal, escaping characters that would end it.
    private static String quote(String value)
    {
        // A null value becomes the text null. Backslashes are doubled before the other escapes, so
        // the backslashes added later stay single.
        String text = String.valueOf(value);
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }
}
