/*
 * Drives DownloadApk against Robolectric's shadow DownloadManager and package manager. A test
 * starts a download, sets the recorded request's sizes or status, and broadcasts
 * ACTION_DOWNLOAD_COMPLETE as the system would. It then checks the script that js() collects for
 * the game and the install intent started on the activity. Other checks cover finding a file in
 * the public Downloads folder and launching another installed app.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest extends GameHost {
    /**
     * The system DownloadManager, whose shadow records each request DownloadApk enqueues.
     */
    private DownloadManager manager;

    @Before
    public void publicFoldersOnExternalStorage() {
        // Roots the public directories, Downloads among them, in the shadow external storage, so
        // the file the test creates lies where checkApkExist looks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Shadow of the newest request: requests are indexed from 0, so the last one is count - 1.
     */
    private ShadowDownloadManager.ShadowRequest lastRequest() {
        int count = shadowOf(manager).getRequestCount();
        return shadowOf(shadowOf(manager).getRequest(count - 1));
    }

    /**
     * Sets the last request's status and broadcasts its completion under id count - 1, the same
     * number lastRequest uses as its index; after the first download that is 0.
     */
    private void complete(int status) {
        lastRequest().setStatus(status);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) shadowOf(manager).getRequestCount() - 1);
        RuntimeEnvironment.getApplication().sendBroadcast(done);
    }

    @Test
    public void finishedDownloadOpensInstallScreen() {
        DownloadApk.downloadAPK("https://example.invalid/ok.apk", "ok.apk");
        // The total exceeds Integer.MAX_VALUE, so this checks that the sizes are not cut to int:
        // 1,000,000,000 / 4,000,000,000 gives 0.25.
        lastRequest().setTotalSize(4000000000L);
        lastRequest().setBytesSoFar(1000000000L);
        assertEquals(0.25f, DownloadApk.queryProgress("ok.apk"), 0.0001f);
        complete(DownloadManager.STATUS_SUCCESSFUL);
        // js() first runs the main looper, so the handling of the broadcast and the script it
        // posts both land before the comparison.
        assertEquals("__DownloadApk.downloadApkCall(\"downloadOk\",\"ok.apk\",\"0.0\")\n", js());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.qm.kjyzk.fileprovider/download/ok.apk", install.getDataString());

        // A later download is reported and installed alone.
        DownloadApk.downloadAPK("https://example.invalid/next.apk", "next.apk");
        complete(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("__DownloadApk.downloadApkCall(\"downloadOk\",\"next.apk\",\"0.0\")\n", js());
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/next.apk"));
        // getNextStartedActivity consumes each intent, so null here means exactly one install
        // started for next.apk.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadReportsErrorAndMayRunAgain() {
        DownloadApk.downloadAPK("https://example.invalid/bad.apk", "bad.apk");
        complete(DownloadManager.STATUS_FAILED);
        assertEquals("__DownloadApk.downloadApkCall(\"downloadError\",\"bad.apk\",\"0.0\")\n", js());
        // After a failure the progress reads 0.
        assertEquals(0f, DownloadApk.queryProgress("bad.apk"), 0f);
        int count = shadowOf(manager).getRequestCount();
        DownloadApk.downloadAPK("https://example.invalid/bad.apk", "bad.apk");
        // Running the same name again enqueues a new request, so a failed download does not block
        // a retry.
        assertEquals(count + 1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void findsAndOpensInstalledApps() throws Exception {
        // Before the file exists in Downloads the answer is false; creating it is enough to turn
        // it true.
        assertFalse(DownloadApk.checkApkExist("there.apk"));
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "there.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        assertTrue(DownloadApk.checkApkExist("there.apk"));

        assertFalse(DownloadApk.checkPackInfo("com.other.game"));
        // An installed package is found by checkPackInfo, but openPackage still returns false
        // until a launcher activity resolves for it.
        assertFalse(DownloadApk.openPackage("com.other.game"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertTrue(DownloadApk.checkPackInfo("com.other.game"));
        assertFalse(DownloadApk.openPackage("com.other.game"));

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.game";
        launcher.activityInfo.name = "com.other.game.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, launcher);
        // Once a MAIN/LAUNCHER activity resolves for the package, openPackage starts that
        // component and returns true.
        assertTrue(DownloadApk.openPackage("com.other.game"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.other.game", "com.other.game.Main"), started.getComponent());
    }
}
