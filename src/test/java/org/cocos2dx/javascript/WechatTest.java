/*
 * Checks the WeChat login path from the game's side. A login call fails when WeChat is absent. A
 * WXEntryActivity answer either reaches the game script as loginSuccess with the code, or only
 * records the error.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qm.kjyzk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest extends GameHost {
    @Test
    public void loginIsRefusedWithoutWechat() {
        // Under Robolectric no WeChat app is installed, so wechatLogin returns false.
        assertFalse(Wechat.wechatLogin());
    }

    @Test
    public void wechatAnswerReachesTheGame() {
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "abc";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(ok);
        assertEquals("abc", Wechat.getLoginCode());
        assertEquals("__Wechat.loginSuccess(\"abc\")\n", js());
        assertTrue(entry.isFinishing());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(cancel);
        assertEquals(-2, Wechat.getLoginError());
        // A cancel stores -2 and sends nothing to the game, so js() returns the empty string.
        assertEquals("", js());
    }
}
