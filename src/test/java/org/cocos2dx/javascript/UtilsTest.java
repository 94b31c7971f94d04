/*
 * Drives Utils' static helpers with Robolectric shadows standing in for storage, the media store,
 * the vibrator, telephony, the clipboard and toasts. Each test checks what a helper left in those
 * services or what it returned. The script sent to the game is read through GameHost.js().
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends GameHost {
    @Test
    public void savesPictureToGallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 4×4 PNG into the cache, so the copy in the gallery has bytes to check
            // against zero length.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // The DCIM/Camera folder must be made first; the test then expects the picture in it under
        // the same file name.
        assertTrue(camera.mkdirs());
        Utils.savePicGallery(picture.getPath());
        File saved = new File(camera, "shot.png");
        assertTrue(saved.length() > 0);
        // The first insert into the content resolver goes to the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The media scan broadcast is the last one sent, and its data is the copied file.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void opensUrlInChosenBrowser() {
        Utils.openUrl("https://example.invalid/page");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // openUrl does not open the page directly: it wraps an ACTION_VIEW for the URL in a
        // chooser, so the user picks the browser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.invalid/page", view.getDataString());
    }

    @Test
    public void tellsSystemAndAppVersions() {
        assertEquals(Locale.getDefault().getLanguage(), Utils.getSystmLanguage());
        assertEquals(Build.VERSION.RELEASE, Utils.getSystemVersion());
        assertEquals("com.qm.kjyzk", Utils.getPackageName());
        // Package name and version are what the Robolectric build reports for this app.
        assertEquals("0.1", Utils.getVersion());
    }

    @Test
    public void vibratesForTheGivenTime() {
        Utils.vibrate(300);
        // The shadow vibrator records the duration passed in, here 300 ms.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void deviceIdsFollowPermissionAndSlots() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860001");
        String pseudo = Utils.getUniquePsuedoID();
        assertNotNull(pseudo);
        // Without READ_PHONE_STATE, getUUID and getErrorUUID both fall back to the pseudo id, even
        // though the phone has a device id.
        assertEquals(pseudo, Utils.getUUID());
        assertEquals(pseudo, Utils.getErrorUUID());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted, getUUID gives the device id prefixed with i_: 860001
        // becomes i_860001.
        assertEquals("i_860001", Utils.getUUID());
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // getErrorUUID builds its UUID from the ANDROID_ID hashCode, used as both the high and the
        // low half.
        assertEquals(new UUID("a1b2c3".hashCode(), "a1b2c3".hashCode()).toString(), Utils.getErrorUUID());

        shadowOf(phone).setImei(1, "862222");
        // Slot 1 wins while it holds an IMEI: setting slot 0 leaves the answer at 862222, and only
        // emptying slot 1 falls back to 869999.
        assertEquals("862222", Utils.getIMEI(activity));
        shadowOf(phone).setImei(0, "869999");
        assertEquals("862222", Utils.getIMEI(activity));
        shadowOf(phone).setImei(1, "");
        assertEquals("869999", Utils.getIMEI(activity));
    }

    @Test
    public void copiesTextAndShowsToasts() {
        Utils.copyText("invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copyText puts the text in the first clip item and shows a fixed confirmation toast;
        // toast shows whatever it is given.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        Utils.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writesAndReadsFilesOnSdCard() throws Exception {
        String dir = Utils.getSdCardPath() + "/game/save";
        // The directory does not exist beforehand, so writeFileToSdCard has to create the folders
        // on the way.
        Utils.writeFileToSdCard(dir, "slot1.json", "{\"level\":3}");
        assertEquals("{\"level\":3}", Utils.readFileFromSdCard(dir + "/slot1.json"));
        // A missing file reads as the empty string, not null or an exception.
        assertEquals("", Utils.readFileFromSdCard(dir + "/missing.json"));
    }

    @Test
    public void givesGameIdAndCallsIntoJs() {
        System.setProperty("mpsdk.gameId", "g1001");
        try {
            assertEquals("g1001", Utils.getGameId());
        } finally {
            // getGameId reads the system property mpsdk.gameId; clearing it in finally keeps it
            // from other tests in the same JVM.
            System.clearProperty("mpsdk.gameId");
        }
        Utils.emitJs("cc.game.onResume", "1,\"a\"");
        // emitJs joins the function name and the argument text as name(args), with the arguments
        // passed through unchanged.
        assertEquals("cc.game.onResume(1,\"a\")\n", js());
    }
}
