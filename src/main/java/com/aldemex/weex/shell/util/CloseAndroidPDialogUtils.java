/*
 * Uses reflection to reach the current ActivityThread and set its private mHiddenApiWarningShown
 * flag to true, so that Android 9 treats its hidden-API warning dialog as already shown. Any
 * failure, such as a class, method or field missing on a given release, is printed and ignored.
 */
package com.aldemex.weex.shell.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * android 9.0 禁止反射弹框问题
 */
public class CloseAndroidPDialogUtils {

    public static void closeAndroidPDialog() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
