package com.aldemex.plugin.update.util;

import android.util.Log;

/**
 * Tagged log lines of the update plug-in and the modules that share it.
 */
public class KLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
