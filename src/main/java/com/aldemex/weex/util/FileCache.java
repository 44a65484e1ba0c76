package com.aldemex.weex.util;

import android.content.Context;

import java.io.File;

/**
 * Where the Weex bundles of an app live in the app's own storage: assets/dist is copied there and
 * update packages are unzipped there.
 */
public class FileCache {

    public static String getWeexFilePath(Context context, String appId) {
        File dir = new File(context.getFilesDir(), "weex" + File.separator + appId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
