package com.aldemex.weex.shell;

/**
 * The app's settings as ConstantTools read them from BuildConfig.
 */
public class MccProjectConfig {

    public static boolean isUseJPush() {
        return "true".equals(ConstantTools.getInstance().isOpenPush);
    }

    /**
     * SD-card debugging: packageEnv "dev" and devDebug "2" (the rule of SDCardDebugHelper).
     */
    public static boolean isDevDebugSDCardModel() {
        return "dev".equals(ConstantTools.getInstance().packageEnv) && "2".equals(ConstantTools.getInstance().devDebug);
    }

    /**
     * Remote debugging: devDebug "1"; the start page is then debugRemotePath.
     */
    public static boolean isDevDebugRemoteModel() {
        return "1".equals(ConstantTools.getInstance().devDebug);
    }

    public static boolean isDisplaySplash() {
        return "true".equals(ConstantTools.getInstance().isOpenIconAndSplash);
    }

    public static String getAppId() {
        return ConstantTools.getInstance().mccId;
    }

    public static String getRemoteDebugUrl() {
        return ConstantTools.getInstance().debugRemotePath;
    }
}
