/*
 * Static helpers that read the app's version name and launcher icon from a Context, add up cache
 * directory sizes, format timestamps and convert between dp and pixels. The methods are
 * independent of each other except that getTotalCacheSizeUnitByte relies on the recursive
 * getFolderSize. Most failures are logged and turned into null or 0 instead of being thrown.
 */
package com.aldemex.weexframe.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * 获取App版本名称
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String packageName = context.getPackageName();
        // An empty package name returns null before the package manager is queried.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageInfo pi;
        try {
            // Flags 0 request only the basic PackageInfo, which already includes versionName.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi == null) {
                return null;
            }
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives null, like the other failure paths, so callers must handle
            // null.
            return null;
        }
    }

    /**
     * 获取程序应用图标
     *
     * @return
     */
    @Nullable
    public static String getAppIconBase64(Context context) {
        Bitmap bitmap = null;
        ByteArrayOutputStream bos = null;
        try {
            Resources resources = context.getResources();
            // getIdentifier searches this app's package for a mipmap named ic_launcher and returns
            // 0 when there is none.
            int appIconId = resources.getIdentifier("ic_launcher",
                    "mipmap", context.getPackageName());
            if (appIconId == 0) { // 无法取得图标，没有必要继续处理
                return null;
            }
            bitmap = BitmapFactory.decodeResource(resources,
                    appIconId);
            bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bitmapByte = bos.toByteArray();
            // Base64.DEFAULT adds line breaks to the output, so callers that need a single-line
            // string must remove them.
            return Base64.encodeToString(bitmapByte, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling in finally frees the decoded pixels on success and on failure alike; the
            // Base64 string has already been built, so nothing reads the bitmap afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    public static long getTotalCacheSizeUnitByte(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        String state = Environment.getExternalStorageState();
        // The external cache is counted only while external storage is mounted; otherwise the
        // total is the internal cache alone.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return cacheSize;
    }

    /**
     * 用于计算缓存使用到的
     *
     * @return 单位byte 字节大小
     */
    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a path that is not a readable directory, so the size is
            // 0. A null file, such as an absent external cache dir, throws a NullPointerException
            // that the catch below turns into 0.
            File[] fileList = file.listFiles();
            if (fileList == null) {
                return 0;
            }
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    // Subfolders are summed recursively: a folder holding a 10-byte file and a
                    // subfolder with a 5-byte file gives 15.
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String date2TimeStamp(long millisecond, String simpleDateFormat) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone, and an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(simpleDateFormat, Locale.CHINA)
                .format(new Date(millisecond));
    }



    /**
     * 把dip转化为px 根据屏幕像素密度来转
     *
     * @param context
     * @param dpValue
     * @return
     */

    public static int dip2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);

    }

    /**

     * 把px转换成dip

     *

     * @param context

     * @param pxValue

     * @return

     */

    public static int px2dip(Context context, float pxValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // The same rounding applies in reverse: 15 px at density 2.0 gives 7.5 + 0.5 = 8 dp.
        return (int) (pxValue / scale + 0.5f);

    }
}
