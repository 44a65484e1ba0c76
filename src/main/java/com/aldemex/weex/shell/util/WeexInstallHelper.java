/*
 * Maintains the Weex files cached in app storage. It stores the last installed version in shared
 * preferences and compares it with the app's own version name to decide whether the cache is
 * current. It also deletes the per-app cache directory or refills it by copying the "dist" asset
 * tree recursively.
 */
package com.aldemex.weex.shell.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.weex.util.FileCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WeexInstallHelper {

    public static void saveLastVersion(Context context, String versionName) {
        SharedPreferencesHelper.getInstance(context).putString("KEY_MAIN_APP_LAST_VERSION", versionName);
    }

    public static String getLastVersion(Context context) {
        return SharedPreferencesHelper.getInstance(context).getString("KEY_MAIN_APP_LAST_VERSION", null);
    }

    public static void deleteCacheFile(Context context, String appId) {
        String path = FileCache.getWeexFilePath(context, appId);
        File cache = new File(path);
        FileIOUtils.deleteFileSafely(cache);
    }

    public static void copyAssetsToCache(Context context, String appId) {
        try {
            // IO failures are printed and end the copy; callers are not told.
            copyFilesFromAssets(context, "dist", FileCache.getWeexFilePath(context, appId));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A compare result of zero or more is taken to mean that the cached files are at least as new
     * as those in the APK, so no copy is needed.
     */
    public static boolean cacheFileIsNew(Context context) {
        // The app's version name stands for the version of the bundled assets.
        String versionAssets = getAppVersionName(context);
        String versionCache = getLastVersion(context);
        int compare = MCCUpdateUtils.compareVersion(versionCache, versionAssets);
        Logger.i("比较两个版本号  assets：" + versionAssets + " cache:" + versionCache + " cache > assets ?----> compare:" + compare);
        return compare >= 0;
    }

    /**
     * 从Assets 拷贝文件到手机的App存储空间
     */
    private static void copyFilesFromAssets(Context context, String assetsPath, String targetPath) throws IOException {
        String[] fileNames = context.getAssets().list(assetsPath);
        // AssetManager.list returns children only for a directory, so a non-empty result is
        // treated as a folder to recurse into and an empty one as a file.
        if (fileNames.length > 0) {// 如果是目录
            File file = new File(targetPath);
            file.mkdirs();
            for (String fileName : fileNames) {
                copyFilesFromAssets(context, assetsPath + "/" + fileName, targetPath + "/" + fileName);
            }
        } else {
            // 如果是文件
            InputStream is = context.getAssets().open(assetsPath);
            // writeInputStream overwrites the target and closes the asset stream.
            FileIOUtils.writeInputStream(is, targetPath);
        }
    }

    /**
     * 获取App 的版本
     */
    public static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        String versionName;

        // Returns null for an empty package name, a missing PackageInfo or an unknown package;
        // otherwise returns versionName, which can itself be null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pInfo == null) {
                return null;
            }
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return versionName;
    }
}
