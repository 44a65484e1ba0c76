/*
 * Wraps the private preferences file mcc_project_config in a single shared helper tied to the
 * application context. Values are read and written as strings only.
 */
package com.aldemex.weex.shell.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shell's own key-value settings (last installed version, splash image URL).
 */
public class SharedPreferencesHelper {
    private static final String PREFS_NAME = "mcc_project_config";
    private static SharedPreferencesHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One helper per application context.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Holding the application context rather than the caller's context avoids keeping an
        // activity alive. The helper is rebuilt whenever a different application context arrives.
        if (instance == null || instance.context != appContext) {
            instance = new SharedPreferencesHelper(appContext);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key reads as the empty string.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, so a read right after
        // the call already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
