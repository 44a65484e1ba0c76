/*
 * Gives the absolute paths of the directories the updater writes to, creating each one on first
 * use through mkdirs. Zip packages and logs go under the app's internal files directory, and APKs
 * go under the OBB directory.
 */
package com.aldemex.plugin.update.util;

import android.content.Context;

import java.io.File;

/**
 * 升级包的下载目录
 */
public class UpdateFileCache {

    /**
     * zip 升级包的下载目录
     */
    public static String getAppPackageDownloadDir(Context context) {
        return mkdirs(new File(context.getFilesDir(), "update" + File.separator + "package"));
    }

    /**
     * apk 的下载目录（系统安装器可以读取）
     */
    public static String getObbDir(Context context) {
        File dir = context.getObbDir();
        // When the OBB directory is unavailable, an "obb" folder inside the external files
        // directory is used instead.
        if (dir == null) {
            dir = new File(context.getExternalFilesDir(null), "obb");
        }
        return mkdirs(dir);
    }

    /**
     * 更新日志的目录
     */
    public static String getLogDir(Context context) {
        return mkdirs(new File(context.getFilesDir(), "update" + File.separator + "log"));
    }

    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
