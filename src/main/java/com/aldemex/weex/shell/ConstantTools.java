/*
 * Holds the host app's build-time constants in a process-wide singleton, read by reflection from
 * its BuildConfig class. init must run before the fields are used. MccProjectManager.init calls it
 * with the package name and later reads mccId, updateServerEnv, packageEnv and versionLock from
 * it.
 */
package com.aldemex.weex.shell;

import java.lang.reflect.Field;

class ConstantTools {
    private static ConstantTools instance;
    String appName;
    String appVersionName;
    String appVersionCode;
    String applicationId;
    String mccId;
    String debugRemotePath;
    String devDebug;
    String isOpenIconAndSplash;
    String isOpenPush;
    String packageEnv;
    String updateServerEnv;
    String versionLock;

    private static final Object lock = new Object();

    private ConstantTools() {
    }

    /**
     * Double-checked locking on lock, so concurrent first calls create only one instance.
     */
    public static ConstantTools getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConstantTools();
                }
            }
        }
        return instance;
    }

    void init(String packageName) {
        try {
            // If BuildConfig can't be loaded or instantiated, every field keeps its previous
            // value, which is null on first use.
            Class<?> buildConfigClass = Class.forName(packageName + ".BuildConfig");
            Object buildConfig = buildConfigClass.newInstance();
            mccId = getStringValue(buildConfigClass, buildConfig, "mccId");
            debugRemotePath = getStringValue(buildConfigClass, buildConfig, "debugRemotePath");
            devDebug = getStringValue(buildConfigClass, buildConfig, "devDebug");
            isOpenIconAndSplash = getStringValue(buildConfigClass, buildConfig, "isOpenIconAndSplash");
            isOpenPush = getStringValue(buildConfigClass, buildConfig, "isOpenPush");
            packageEnv = getStringValue(buildConfigClass, buildConfig, "packageEnv");
            updateServerEnv = getStringValue(buildConfigClass, buildConfig, "updateServerEnv");
            versionLock = getStringValue(buildConfigClass, buildConfig, "versionLock");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getStringValue(Class<?> buildConfigClass, Object buildConfig, String name) {
        try {
            Field field = buildConfigClass.getField(name);
            // Fields are read as text: a null value becomes "null", and a missing or inaccessible
            // field yields an empty string.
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
        return "";
    }
}
