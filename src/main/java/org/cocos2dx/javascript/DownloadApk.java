/*
 * Downloads APK files through the system DownloadManager, installs them, and launches or probes
 * other installed apps for the script side of a Cocos game. downloadAPK enqueues a download into
 * the public Downloads folder, records its id in downloadIds under the file name, and registers a
 * one-shot receiver. When the matching completion broadcast arrives, checkDownloadStatus queries
 * the status and either reports downloadOk and calls installAPK, or drops the entry and reports
 * downloadError. queryProgress reads the same id to report a fraction, and emitJs carries every
 * result back to JavaScript on the GL thread. appActivity is read from AppActivity.app when the
 * class loads, so that activity must exist before any method here runs.
 */
package org.cocos2dx.javascript;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class DownloadApk {
    /**
     * Captured once at class initialization; if AppActivity.app is replaced later, this field
     * still points at the earlier activity.
     */
    private static AppActivity appActivity = AppActivity.app;
    /**
     * Maps each file name to its DownloadManager id. An entry is removed only when a download
     * fails, so a name that succeeded or is still running keeps blocking new downloadAPK calls and
     * keeps queryProgress answering for it.
     */
    private static HashMap<String, Long> downloadIds = new HashMap<>();

    public static void downloadAPK(final String url, final String apkName) {
        // One download per file name: a repeat call for a name already tracked does nothing, even
        // if the first download has already finished.
        if (downloadIds.containsKey(apkName)){
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 设置在什么网络情况下进行下载
        request.setAllowedOverRoaming(false);
        // The MIME type comes from the URL's extension, so ".../game.apk" gives "apk" and the APK
        // package type; a URL with no recognisable extension yields null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        /**
         * 通知栏显示方式：
         *
         * 0 VISIBILITY_VISIBLE 显示通知，下载中显示，完成后消失
         * 1 VISIBILITY_VISIBLE_NOTIFY_COMPLETED 显示通知，下载完成后也显示
         * 2 VISIBILITY_HIDDEN 不显示通知，需要权限 android.permission.DOWNLOAD_WITHOUT_NOTIFICATION
         * 3 VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION 显示通知，只在完成后显示
         */
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        //设置下载的文件需要显示在什么位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        // 开始下载
        DownloadManager downloadManager = (DownloadManager) appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once. The file name is mapped to the id before the receiver is
        // registered, so checkDownloadStatus can find it when the broadcast arrives.
        long id = downloadManager.enqueue(request);
        downloadIds.put(apkName, id);

        // Each download gets its own receiver. Every completion broadcast reaches every live
        // receiver, so each one filters by its captured id and unregisters itself after handling
        // its own match.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 只处理本任务的广播，处理后注销
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                    return;
                }
                appActivity.unregisterReceiver(this);
                DownloadApk.checkDownloadStatus(apkName);
            }
        };
        appActivity.registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // 这里设置ACTION_DOWNLOAD_COMPLETE是因为DownloadManager在下载完成的时候会去发该广播

    }

    /**
     * Reads the current row for the file's id and turns its status into a script event; a name
     * with no tracked id is only logged.
     */
    private static void checkDownloadStatus(String apkName) {
        if(downloadIds.containsKey(apkName)){
            long id = downloadIds.get(apkName);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            DownloadManager manager = (DownloadManager) appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            // An empty cursor, for example when the download was removed from the system, produces
            // no event at all.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        Log.i("download", ">>>下载暂停");
                    case DownloadManager.STATUS_PENDING:
                        Log.i("download", ">>>下载延迟");
                    case DownloadManager.STATUS_RUNNING:
                        Log.i("download", ">>>正在下载");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        Log.i("download", ">>>下载完成");
                        // The script is told of success before the installer is launched; the
                        // progress argument has no meaning here and is sent as 0.
                        emitJs("downloadOk", apkName, 0);
                        installAPK(apkName);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        Log.e("download", ">>>下载失败");
                        // Dropping the id on failure lets a later downloadAPK for the same name
                        // start over.
                        downloadIds.remove(apkName);
                        emitJs("downloadError", apkName, 0);
                        break;
                }

            }
            cursor.close();
        }else{
            Log.i("download", ">>>不存在该下载任务");
        }
    }

    /**
     * Builds the install intent for the file that downloadAPK placed in the public Downloads
     * folder under apkName.
     */
    public static void installAPK(String apkName) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + apkName;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 判断版本大于等于7.0
                // 生成文件的uri，需要在清单文件里配置
                File file = new File(filePath);
                data = FileProvider.getUriForFile(appActivity, "com.qm.kjyzk.fileprovider", file);
                // 给目标文件临时授权
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(filePath));
                intent.setAction(Intent.ACTION_VIEW);
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK; the other branch starts the
                // installer in the activity's own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            appActivity.startActivity(intent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that a file of that name exists in Downloads; any file with that name counts,
     * wherever it came from.
     */
    public static boolean checkApkExist(String apkName) {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator + apkName;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * An app counts as installed when getPackageInfo succeeds; NameNotFoundException leaves
     * packageInfo null, which yields false.
     */
    public static boolean checkPackInfo(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = appActivity.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Finds the launcher activity of packageName by listing every MAIN/LAUNCHER activity on the
     * device and taking the first whose package matches. Returns null when none matches, for
     * example for an app that is not installed or has no launcher entry.
     */
    public static Intent getAppOpenIntentByPackageName(String packageName){
        String mainAct = null;
        //根据包名的类名
        PackageManager packageManager = appActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK is needed because openPackage starts this intent from a package context that is
        // not an activity.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,  PackageManager.GET_ACTIVITIES);

        for(int i = 0;i<list.size();i++){//遍历
            ResolveInfo info = list.get(i);
            if(info.activityInfo.packageName.equals(packageName)){
                mainAct = info.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(mainAct)){
            return null;
        }
        // 设置ComponentName参数1:packagename参数2:MainActivity路径
        ComponentName cn = new ComponentName(packageName, mainAct);
        intent.setComponent(cn);
        return intent;
    }

    /**
     * Returns this activity for the app's own package, otherwise a context created for the other
     * package, or null if that package is not found.
     */
    public static Context getPackageContext(String packageName)
    {
        Context pkgContext = null;

        if (appActivity.getPackageName().equals(packageName))
        {
            pkgContext = appActivity;
        }
        else {// 创建第三方应用的上下文环境
            try {
                pkgContext = appActivity.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY| Context.CONTEXT_INCLUDE_CODE);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pkgContext;
    }

    /**
     * Returns true only when both the context and the launch intent exist and startActivity was
     * called; if either lookup fails it returns false without starting anything.
     */
    public static boolean openPackage(String packageName) {
        Context pkgContext = DownloadApk.getPackageContext(packageName);
        Intent intent = DownloadApk.getAppOpenIntentByPackageName(packageName);
        if (pkgContext != null&&intent!=null) {
            pkgContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Returns bytes downloaded divided by total bytes, in the range 0 to 1: 2,500,000 of
     * 10,000,000 gives 0.25. An untracked name, a missing row, or a total that is not yet positive
     * all give 0.
     */
    public static float queryProgress(final String apkName) {
        if (!downloadIds.containsKey(apkName)) {
            return 0;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadIds.get(apkName));
        DownloadManager manager = (DownloadManager) appActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        float downloadProgress;
        Cursor cursor = manager.query(query);
        if (null != cursor && cursor.moveToFirst()) {
            // 需要下载的总字节
            int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            // 已经下载的字节
            int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long totalSize = cursor.getLong(totalColumn);
            long currentSize = cursor.getLong(currentColumn);
            cursor.close();
            downloadProgress = totalSize > 0 ? (float) currentSize / totalSize : 0;
        } else {
            downloadProgress = 0;
        }
        return downloadProgress;
    }

    /**
     * Queues a call to __DownloadApk.downloadApkCall on the GL thread, where the script engine
     * runs, passing all three arguments as string literals. For example, emitJs("downloadOk",
     * "a.apk", 0) evaluates __DownloadApk.downloadApkCall("downloadOk","a.apk","0.0").
     */
    public static void emitJs(final String ptype, final String apkName, final float downloadProgress) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String q1 = "\"" + ptype + "\"";
                String q2 = "\"" + apkName + "\"";
                String q3 = "\"" + downloadProgress + "\"";
                Log.i("download", "__DownloadApk.downloadApkCall(" + q1 + "," + q2 +  "," + q3 +  ")");
                Cocos2dxJavascriptJavaBridge.evalString("__DownloadApk.downloadApkCall(" + q1 + "," + q2 +  "," + q3 +  ")");
            }
        });
    }
}
