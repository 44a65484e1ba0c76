/*
 * Opens the system's app-details settings page for this app's package, where the user can grant
 * permissions denied earlier.
 */
package org.solmera.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 *功能描述：跳转到本应用的系统设置页，让用户打开被拒绝的权限
 */
public class JumpPermissionManagement {

    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
