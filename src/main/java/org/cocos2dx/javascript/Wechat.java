/*
 * Bridges WeChat login to the script layer through the WeChat OpenSDK. regToWechat must run first:
 * it creates the shared wxApi, registers the app id, and registers it again whenever WeChat
 * broadcasts a refresh. wechatLogin then sends an authorization request. loginError and loginCode
 * are static fields that the script reads through the getters, and emitJs delivers a login code to
 * __Wechat.loginSuccess on the GL thread.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Wechat {
    // 应用ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "";

    /**
     * Set by regToWechat; wechatLogin requires it to be set before it is called.
     */
    public static IWXAPI wxApi;
    public static int loginError = 0;
    public static String loginCode = "";

    public static void regToWechat(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        wxApi.registerApp(APP_ID);

        // 微信刷新时重新注册
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(APP_ID);
            }
        };

        // 监听微信的刷新广播
        context.registerReceiver(receiver, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
    }

    /**
     * Returns false only when WeChat is not installed. It resets loginError to 0 first, and once
     * the request is attempted it returns true even if sendReq threw.
     */
    public static boolean wechatLogin() {
        // 判断是否安装微信
        if (!wxApi.isWXAppInstalled()) {
            return false;
        }
        loginError = 0;
        // 构造一个请求
        try {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";

            // 向微信发送请求
            wxApi.sendReq(req);
            Log.d("wechat", "SendAuth Ok");
        } catch (Exception e) {
            Log.d("wechat", "SendAuth error:" + e.getMessage());
        }
        return true;
    }

    public static int getLoginError() {
        return loginError;
    }

    public static String getLoginCode() {
        return loginCode;
    }

    public static void getToken(String code) {
    }

    private static void getUserInfo(String access_token, String openid) {
    }

    /**
     * Uses its parameter, not the static loginCode field of the same name, and wraps the code in
     * quotes so the script receives a string literal.
     */
    public static void emitJs(final String loginCode) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String q = "\"" + loginCode + "\"";
                Cocos2dxJavascriptJavaBridge.evalString("__Wechat.loginSuccess("+q+")");
            }
        });
    }

}
