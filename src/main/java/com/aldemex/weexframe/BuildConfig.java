package com.aldemex.weexframe;

/**
 * Build settings of the app, written by hand (no Android Gradle build here). ConstantTools reads
 * the lower-case fields by reflection; VersionModule reads BUILD_TYPE.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.aldemex.weexframe";
    public static final String BUILD_TYPE = "release";
    public static final String mccId = "weexframe";
    public static final String debugRemotePath = "";
    // debug modes off: devDebug and packageEnv select them (see MccProjectConfig)
    public static final String devDebug = "0";
    public static final boolean isOpenIconAndSplash = true;
    public static final boolean isOpenPush = true;
    public static final String packageEnv = "release";
    // base address of the update server; the server stand-in of stubs/server listens here
    public static final String updateServerEnv = "http://127.0.0.1:8090/";
    public static final String versionLock = "";
}
