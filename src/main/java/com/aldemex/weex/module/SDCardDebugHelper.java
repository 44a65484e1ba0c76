/*
 * Decides whether Weex pages should be loaded from the SD card by reading devDebug and packageEnv
 * from the host app's BuildConfig through reflection. The class is found from
 * WeexCoreManager.packageName, so that name must be set before the first check.
 */
package com.aldemex.weex.module;

import com.aldemex.weex.WeexCoreManager;

import java.lang.reflect.Field;

public class SDCardDebugHelper {
    static String devDebug;
    static String packageEnv;

    public static boolean isSDCardDebug() {
        // Re-reads both values on every call; if BuildConfig can't be loaded, the previous values
        // are kept.
        init();
        return "dev".equals(packageEnv) && "2".equals(devDebug);
    }

    private static void init() {
        try {
            Class<?> buildConfigClass = Class.forName(WeexCoreManager.packageName + ".BuildConfig");
            Object buildConfig = buildConfigClass.newInstance();
            devDebug = getStringValue(buildConfigClass, buildConfig, "devDebug");
            packageEnv = getStringValue(buildConfigClass, buildConfig, "packageEnv");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getStringValue(Class<?> buildConfigClass, Object buildConfig, String name) {
        try {
            Field field = buildConfigClass.getField(name);
            return String.valueOf(field.get(buildConfig));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A missing or unreadable field yields an empty string, which makes isSDCardDebug return
        // false.
        return "";
    }
}
