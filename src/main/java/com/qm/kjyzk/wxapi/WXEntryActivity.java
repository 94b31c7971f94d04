/*
 * Takes WeChat's answer to a login: onCreate hands the launching intent to Wechat.wxApi, which
 * calls back onResp; the outcome goes into Wechat's static fields and the activity then closes.
 */
package com.qm.kjyzk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.Wechat;

// 微信登录的回调页面，微信以<包名>.wxapi.WXEntryActivity启动它
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs Wechat.wxApi to be set already, as AppActivity's start does through regToWechat.
        Wechat.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful SendAuth reply reaches the game; a cancel (errCode -2) is only
        // recorded.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Wechat.loginCode = ((SendAuth.Resp) resp).code;
            Wechat.emitJs(Wechat.loginCode);
        } else {
            Wechat.loginError = resp.errCode;
        }
        finish();
    }
}
