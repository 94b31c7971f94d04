package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.cocos2dx.javascript.toponAd.TopOnManager;
import org.cocos2dx.javascript.toponAd.TopOnVideo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start: Robolectric hosts AppActivity, and this plays the game script's part, showing a rewarded video.
// The bridge stand-in prints each __TopOn.adCall(...) that reaches the game. It checks nothing, so it
// stays out of the default test run: mvn -B test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TopOnManager.initJs("demo-app-id", "demo-app-key");
        TopOnVideo.load("demo-video");
        shadowOf(getMainLooper()).idle();
        TopOnVideo.play("demo-video");
        shadowOf(getMainLooper()).idle();
    }
}
