/*
 * Static helpers that the script layer calls for device and app services: saving images to the
 * gallery, opening links, copying text, toasts, vibration, locale and version queries, device
 * identifiers, and plain file input and output on external storage. Calls that touch views are
 * posted to the UI thread with runOnUiThread, and script callbacks go through emitJs on the GL
 * thread. getUUID chooses the device identity, falling back from the telephony device id to the
 * Android id and finally to getUniquePsuedoID, a value derived from Build fields. appActivity is
 * read from AppActivity.app when the class loads.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    private static AppActivity appActivity = AppActivity.app;

    /**
     * Copies the image file at url into DCIM/Camera under its own file name, then also inserts the
     * bitmap into the MediaStore and broadcasts a scan of the copy so the gallery indexes it. The
     * file name is the last "/" segment, so "/data/x/shot.png" becomes "DCIM/Camera/shot.png".
     */
    public static void savePicGallery(String url) {
        Log.e("wenzhang", "savePicGallery1");
        Bitmap bitmap = BitmapFactory.decodeFile(url);

        String folderName = "";
        // folderName is empty, so the path ends in a separator and the file lands directly in
        // Camera.
        String folderPath = Environment.getExternalStorageDirectory()+File.separator + Environment.DIRECTORY_DCIM +File.separator + "Camera"  +File.separator + folderName;

        FileOutputStream fos = null;
        File file =null;
        String bmPath = null;
        try {
            String[] tempList= url.split("/");
            String bmpName = tempList[tempList.length-1];
            file = new File(folderPath, bmpName);
            bmPath = file.toString();
            fos = new FileOutputStream(bmPath);
            // PNG is lossless, so compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            Log.e("wenzhang", "savePicGallery2");
        }catch (Exception e){
            e.getStackTrace();
        }finally {
            try {
                if (fos != null) {
                    Log.e("wenzhang", "savePicGallery3");
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This step runs even if writing the copy failed; insertImage stores its own copy of the
        // bitmap, with bmPath as the title.
        MediaStore.Images.Media.insertImage(AppActivity.getContext().getContentResolver(),bitmap,bmPath,null);
        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        Uri uri=Uri.fromFile(file);

        intent.setData(uri);

        AppActivity.getContext().sendBroadcast(intent);
        Log.e("wenzhang", "savePicGallery4");
    }

    /**
     * Posted to the UI thread; the chooser asks the user to pick the app that opens the link.
     */
    public static void openUrl(final String url) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));//url为你要链接的地址
                Log.e("ad", "__NgadCall : " + url);
                AppActivity.app.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        });
    }

    /**
     * Returns only the language code of the default locale, for example "zh" for a Chinese locale,
     * without the region.
     */
    public static String getSystmLanguage() {
        Locale l = Locale.getDefault();
        return l.getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the package name back through PackageManager; null is returned only if the lookup
     * throws.
     */
    public static String getPackageName() {
        try {
            return AppActivity.app.getPackageManager().getPackageInfo(AppActivity.app.getPackageName(), 0).packageName;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * period is the vibration length in milliseconds.
     */
    public static void vibrate(int period) {
        ((Vibrator)AppActivity.app.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(period);
    }


    /**
     * args is inserted verbatim between the parentheses, so the caller must pass valid script
     * text. For example, emitJs("onPay", "1") evaluates onPay(1), and string arguments must carry
     * their own quotes.
     */
    public static void emitJs(final String method, final String args) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e("naga", method + "(" + args + ")");
                Cocos2dxJavascriptJavaBridge.evalString(method + "(" + args + ")");
            }
        });
    }


    /**
     * Returns the manifest versionName, or the text "Version Error" when the package lookup fails.
     */
    public static String getVersion() {
        PackageManager pm = appActivity.getPackageManager();
        try {
            return pm.getPackageInfo(appActivity.getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "Version Error";
        }
    }


    /** READ_PHONE_STATE权限的请求码 */
    public static int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Picks an identifier by priority and prefixes it with its source: "i_" for the telephony
     * device id, "m_" for the slot-0 device id (API 23 and up, tried only when the first is null),
     * and "a_" for the Android id. Without READ_PHONE_STATE, or when all three are null, the
     * unprefixed value from getUniquePsuedoID is returned.
     */
    @SuppressLint("HardwareIds")
    public static String getUUID() {
        TelephonyManager telephonyManager = (TelephonyManager)AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(AppActivity.app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("nagaLog", "no permission");
            return getUniquePsuedoID();
        }

        String deviceId = telephonyManager.getDeviceId();
        String slotDeviceId = null;
        if(deviceId ==null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            slotDeviceId = telephonyManager.getDeviceId(0);
        }
        String androidId = Settings.System.getString(AppActivity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(deviceId!= null){
            return "i_" + deviceId;
        } else if(slotDeviceId != null) {
            return "m_" + slotDeviceId;
        } else if(androidId!= null) {
            return "a_" + androidId;
        } else {
            return getUniquePsuedoID();
        }
    }

    // 通过反射读取两个卡槽的IMEI，返回较小的一个
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // getImei(int) is looked up by reflection; if it is absent or either call throws,
            // control falls through to getDeviceId.
            @SuppressLint("PrivateApi") Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            String imei1 = (String) method.invoke(telephonyManager, 0);
            String imei2 = (String) method.invoke(telephonyManager, 1);
            if (TextUtils.isEmpty(imei2)) {
                return imei1;
            } else if(TextUtils.isEmpty(imei1)) {
                return imei2;
            } else {
                // When both values are present the lexicographically smaller one wins, and a tie
                // returns imei1. An empty value is skipped, and if both are empty imei1 is
                // returned as it is.
                return imei1.compareTo(imei2) <= 0 ? imei1 : imei2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String imei = telephonyManager.getDeviceId();

        return imei;
    }

    /**
     * Without READ_PHONE_STATE this returns getUniquePsuedoID. Otherwise both 64-bit halves of the
     * UUID come from the Android id's int hashCode, sign-extended, so a hash of 0x12345678 gives
     * "00000000-1234-5678-0000-000012345678".
     */
    public static String getErrorUUID() {
        TelephonyManager telephonyManager = (TelephonyManager)AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(AppActivity.app, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("nagaLog", "no permission");
            return getUniquePsuedoID();
        }

        String deviceId = telephonyManager.getDeviceId();
        String androidId = Settings.System.getString(AppActivity.app.getContentResolver(),Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(), androidId.hashCode());
        String uniqueId = deviceUuid.toString();
        Log.e("nagaLog", uniqueId);
        return uniqueId;
    }

    /**
     * Places the text on the system clipboard as plain text labelled "Label" and confirms with a
     * toast.
     */
    public static void copyText(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clip);
        Log.e("nagaLog", "copy:" + text);
        toast("复制成功");
    }

    /**
     * The short id is "35" followed by 13 digits, each the length of one Build string modulo 10,
     * so a 7-character MODEL adds 7 and a 12-character one adds 2. Its hash becomes the UUID's
     * high half, and the serial's hash becomes the low half.
     */
    public static String getUniquePsuedoID() {
        // Builds an ID solely from the device's Build information,
        // so different devices may collide.
        @SuppressLint("HardwareIds") String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);

        String serial = null;
        try {
            // SERIAL is read by reflection, so a missing field or an access error lands in the
            // catch, and the fixed text "serial" is hashed instead.
            serial = Build.class.getField("SERIAL").get( null ).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fall back to a fixed value when the serial is unavailable
            serial = "serial";
        }

        // Combine the values into a UUID
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }


    /**
     * Posted to the UI thread so it can be called from the GL thread or any other thread.
     */
    public static void toast(final String hint) {
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.app, hint,Toast.LENGTH_SHORT).show();
            }
        });
    }


    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Creates the directory chain if it is missing, then overwrites path/fileName with the text
     * encoded in the platform default charset. Any error is logged and swallowed, so callers get
     * no failure signal.
     */
    public static void writeFileToSdCard( String path, String fileName,String text){
        Log.e("nagaLog", "write file");

        try {
            File file = new File(path);

            if(!file.exists()) {
                file.mkdirs();
            }

            FileOutputStream fout = new FileOutputStream(path + "/" + fileName);
            byte[] bytes = text.getBytes();

            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }


        } catch(Exception e){
            e.printStackTrace();
            Log.e("nagaLog", e.getMessage());
        }
    }

    /**
     * Reads the whole file with one read into a buffer sized by available() and decodes it as
     * UTF-8. Despite the throws clause, every error is caught and logged and yields an empty
     * string.
     */
    public static String readFileFromSdCard( String fullpath) throws IOException{
        Log.e("nagaLog", "read file");

        String res="";
        try{
            FileInputStream fin = new FileInputStream(fullpath);
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            res = new String(buffer, "UTF-8");
            fin.close();
        }catch(Exception e){
            e.printStackTrace();
            Log.e("nagaLog", e.getMessage());
        }
        return res;
    }

    public static String getGameId() {
        return MpsdkNativeUtils.getGameId();
    }

}
