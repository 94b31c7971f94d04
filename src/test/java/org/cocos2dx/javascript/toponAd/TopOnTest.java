/*
 * Runs the TopOn managers for banner, fullscreen, insert, video and native ads against the
 * com.anythink classes on the test classpath, which answer on the main looper. Each test calls the
 * static load, play and close entry points. It compares the __TopOn.adCall scripts js() collects
 * and the visibility of the two containers init adds to the content view. Reflection reaches
 * private static fields to set a playing flag, fetch a listener or clear an ad object.
 */
package org.cocos2dx.javascript.toponAd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2dx.javascript.GameHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopOnTest extends GameHost {
    /**
     * The containers TopOnManager.initJs adds to the activity's content view, banner first, then
     * native.
     */
    private ViewGroup banner;
    private ViewGroup nativeContainer;

    private void init() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The child count before init lets the new containers be found by position even if content
        // already holds views.
        int before = content.getChildCount();
        TopOnManager.initJs("app1", "key1");
        banner = (ViewGroup) content.getChildAt(before);
        nativeContainer = (ViewGroup) content.getChildAt(before + 1);
        // Drops whatever init sent to the game, so each test compares only its own events.
        js();
    }

    /**
     * The exact script line one ad event produces, newline included, e.g.
     * call("ad_ready","banner","") gives __TopOn.adCall("ad_ready","banner","").
     */
    private static String call(String msgType, String type, String msg) {
        return "__TopOn.adCall(\"" + msgType + "\",\"" + type + "\",\"" + msg + "\")\n";
    }

    @Test
    public void initStartsSdkWithHiddenContainers() {
        init();
        assertEquals("app1", ATSDK.appId);
        assertEquals("key1", ATSDK.appKey);
        // init passes the id and key to ATSDK.init and leaves both containers invisible until a
        // play.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, nativeContainer.getVisibility());
    }

    @Test
    public void bannerLoadsAndShowsUntilClosed() {
        init();
        TopOnBanner.load("b1");
        assertEquals(call("ad_ready", "banner", ""), js());
        // The banner view goes into its container at load, while the container stays hidden until
        // play.
        assertEquals(1, banner.getChildCount());
        TopOnBanner.play("b1");
        assertEquals(View.VISIBLE, banner.getVisibility());
        TopOnBanner.close("b1");
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    public void fullscreenPlaysOnceThenReloads() {
        init();
        TopOnFullScreen.load("f1");
        assertEquals(call("ad_ready", "fullscreen", ""), js());
        assertTrue(TopOnFullScreen.isLoaded("f1"));
        TopOnFullScreen.play("f1");
        TopOnFullScreen.play("f1");
        // Only one show, complete and close appears for the two plays, because ATInterstitial.show
        // clears its ready flag; after the close the manager reloads and reports ready again.
        assertEquals(call("ad_show", "fullscreen", "") + call("ad_complete", "fullscreen", "")
                + call("ad_close", "fullscreen", "") + call("ad_ready", "fullscreen", ""), js());
    }

    @Test
    public void insertPlaysOnceThenReloads() {
        init();
        TopOnInsert.load("i1");
        assertEquals(call("ad_ready", "insert", ""), js());
        assertTrue(TopOnInsert.isLoaded("i1"));
        TopOnInsert.play("i1");
        TopOnInsert.play("i1");
        assertEquals(call("ad_show", "insert", "") + call("ad_complete", "insert", "")
                + call("ad_close", "insert", "") + call("ad_ready", "insert", ""), js());
    }

    @Test
    public void videoRewardsThenReloads() {
        init();
        TopOnVideo.load("v1");
        assertEquals(call("ad_ready", "video", ""), js());
        assertTrue(TopOnVideo.isLoaded("v1"));
        TopOnVideo.play("v1");
        // A rewarded play reports ad_award_succ between complete and close, then reloads.
        assertEquals(call("ad_show", "video", "") + call("ad_complete", "video", "")
                + call("ad_award_succ", "video", "") + call("ad_close", "video", "") + call("ad_ready", "video", ""), js());
    }

    @Test
    public void nativeRendersIntoItsContainerAndRenewsOnClose() {
        init();
        TopOnNative.load("n1");
        // A native ad is shown as soon as it loads: ready is followed by show with no play call.
        assertEquals(call("ad_ready", "nativeExpress", "") + call("ad_show", "nativeExpress", ""), js());
        // A second ad renders into the same container in place of the first.
        TopOnNative.load("n1");
        js();
        // Kept to prove that the ad loaded after close renders a different media view.
        View media = mediaView();
        TopOnNative.play("n1");
        assertEquals(View.VISIBLE, nativeContainer.getVisibility());
        TopOnNative.close("n1");
        assertEquals(call("ad_ready", "nativeExpress", "") + call("ad_show", "nativeExpress", ""), js());
        // close hides the container and loads a fresh ad, which reports ready and show again.
        assertEquals(View.INVISIBLE, nativeContainer.getVisibility());
        assertNotSame(media, mediaView());
    }

    // The one media view inside the native container: ad view, then the renderer's container.
    private View mediaView() {
        ViewGroup adView = (ViewGroup) nativeContainer.getChildAt(0);
        // Each level must hold exactly one child, so a render that added views instead of
        // replacing them fails here.
        assertEquals(1, adView.getChildCount());
        ViewGroup rendered = (ViewGroup) adView.getChildAt(0);
        assertEquals(1, rendered.getChildCount());
        return rendered.getChildAt(0);
    }

    @Test
    public void failedShowsFreeTheNextPlayAndReachTheGame() throws Exception {
        init();
        TopOnFullScreen.load("f1");
        TopOnInsert.load("i1");
        TopOnVideo.load("v1");
        js();
        AdError error = new AdError("4005", "Video failed");
        for (Class<?> type : new Class<?>[] {TopOnFullScreen.class, TopOnInsert.class}) {
            // A show is on screen when its video fails, and no close follows.
            Field playing = type.getDeclaredField("mIsPlaying");
            playing.setAccessible(true);
            // Marks a show as running, so the video error below is what must clear the flag.
            playing.set(null, true);
            ((ATInterstitialListener) listener(type)).onInterstitialAdVideoError(error);
        }
        TopOnFullScreen.play("f1");
        TopOnInsert.play("i1");
        // Both plays now go through, which shows the video error cleared mIsPlaying; startsWith is
        // used because the rest of the insert's events follow.
        assertTrue(js().startsWith(call("ad_show", "fullscreen", "") + call("ad_complete", "fullscreen", "")
                + call("ad_close", "fullscreen", "") + call("ad_show", "insert", "")));

        ((ATRewardVideoListener) listener(TopOnVideo.class)).onRewardedVideoAdPlayFailed(error, new ATAdInfo());
        // For a rewarded video, a failed play reaches the game as ad_error with code and
        // description joined, 4005 then Video failed, and the ad reloads.
        assertEquals(call("ad_error", "video", "4005Video failed") + call("ad_ready", "video", ""), js());
    }

    /**
     * Reads the private static field named listener that a manager registers with the SDK.
     */
    private static Object listener(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("listener");
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Sets a private static field to null.
     */
    private static void forget(Field field) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void failedLoadsReportErrorAndRetryAfterTenSeconds() throws Exception {
        // As at the process start: no ad object yet.
        forget(TopOnFullScreen.class.getDeclaredField("mInterstitialAd"));
        forget(TopOnInsert.class.getDeclaredField("mInterstitialAd"));
        forget(TopOnVideo.class.getDeclaredField("mRewardVideoAd"));
        assertFalse(TopOnFullScreen.isLoaded(""));
        assertFalse(TopOnInsert.isLoaded(""));
        // With no ad object, isLoaded is false whatever the placement id.
        assertFalse(TopOnVideo.isLoaded(""));

        init();
        TopOnBanner.load("");
        TopOnFullScreen.load("");
        TopOnInsert.load("");
        TopOnVideo.load("");
        // After init an empty placement id makes AdError.forLoad answer 4001 for each load.
        TopOnNative.load("");
        // Fullscreen and insert put the description before the code, the others the code first:
        // Placement id is empty4001 against 4001Placement id is empty.
        String errors = call("ad_error", "banner", "4001Placement id is empty")
                + call("ad_error", "fullscreen", "Placement id is empty4001")
                + call("ad_error", "insert", "Placement id is empty4001")
                + call("ad_error", "video", "4001Placement id is empty");
        // Native reports its failure once and is not retried, so it is missing from the repeat
        // below.
        assertEquals(errors + call("ad_error", "nativeExpress", "4001Placement id is empty"), js());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", js());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing arrives within 9 s; at 10 s banner, fullscreen, insert and video each retry and
        // fail again with the same messages.
        assertEquals(errors, js());
    }
}
