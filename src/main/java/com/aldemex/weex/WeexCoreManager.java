package com.aldemex.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weex.util.FileCache;
import com.aldemex.weexframe.util.WXConstants;

import java.io.File;

/**
 * Where Weex bundles are found (assets, the app's cache, the SD card) and how a Weex page is opened.
 */
public class WeexCoreManager {
    /**
     * The app's package; its BuildConfig is read by reflection (set by MccProjectManager.init).
     */
    public static String packageName;
    /**
     * Status bar colour handed to every Weex page; 0 means none is set.
     */
    private static int statusColor = 0;

    /**
     * A bundle inside the app's assets folder "dist", e.g. "index.js" -> "assets://dist/index.js".
     */
    public static String getAssetsURL(String name) {
        return WXConstants.SCHEME_ASSETS + "://dist/" + name;
    }

    /**
     * A bundle in the Weex cache folder of appId: "storage://" + the file's absolute path.
     */
    public static String getCacheUrl(Context context, String name, String appId) {
        return WXConstants.SCHEME_SD_CARD + "://" + new File(FileCache.getWeexFilePath(context, appId), name).getAbsolutePath();
    }

    /**
     * A bundle in the SD-card debug folder "weex": "storage://" + its absolute path.
     */
    public static String getSdCardURL(String name) {
        return WXConstants.SCHEME_SD_CARD + "://" + new File(new File(Environment.getExternalStorageDirectory(), "weex"), name).getAbsolutePath();
    }

    public static int getStatusColor() {
        return statusColor;
    }

    /**
     * Opens url in a WXPageActivity; isFinish also finishes the calling activity without animation.
     */
    public static void startWeex(Activity activity, String url, boolean isFinish) {
        Intent intent = new Intent(activity, WXPageActivity.class);
        intent.setData(Uri.parse(url));
        if (getStatusColor() != 0) {
            intent.putExtra("key_status_bar_color", getStatusColor());
        }
        activity.startActivity(intent);
        if (isFinish) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }
}
