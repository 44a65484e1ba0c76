/*
 * Checks whether runtime permissions are granted and opens the permission settings screen. Checks
 * go through a lazily created single instance. The settings jump is a static call that hands the
 * activity to JumpPermissionManagement.
 */
package org.solmera.plugin.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 *功能描述：权限管理
 */
public class PermissionManager {

    private static PermissionManager instance;

    /**存储权限**/
    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**相机权限**/
    public static final String[] CAMERA_PERMISSIONS = new String[] {
            Manifest.permission.CAMERA,
    };

    private PermissionManager() {

    }

    /**
     * Creates the instance on first call; the second null test inside the lock stops two threads
     * that both passed the first test from each building one.
     */
    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查权限
     * @param context 上下文
     * @param permissions 权限
     * @return 是否已获得全部权限
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        // Starts true, so devices below Android 6.0, where permissions are granted at install
        // time, report granted, and an empty array also reports granted.
        boolean hasPermission = true;
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                //检查是否有权限
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    // One missing permission decides the result, so the loop stops at the first
                    // denial.
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    /**
     * 跳转权限设置
     * @param context 上下文
     */
    public static void toSettingPermission(Activity context) {
        JumpPermissionManagement.gotoSetting(context);
    }
}
