/*
 * Checks that starting AppActivity under Robolectric keeps the instance in AppActivity.app and
 * sets Wechat.wxApi.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsAppAndRegistersWithWechat() {
        // Both statics are cleared first, because earlier tests in the same process may have set
        // them.
        AppActivity.app = null;
        Wechat.wxApi = null;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertSame(activity, AppActivity.app);
        assertNotNull(Wechat.wxApi);
    }
}
