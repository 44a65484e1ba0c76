/*
 * Starts IBPPageActivity for a Weex page URL, passing the common parameters and any nonzero status
 * bar color as intent extras.
 */
package com.aldemex.weexframe.ibp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.aldemex.weex.WeexCoreManager;
import com.aldemex.weexframe.weex.IBPPageActivity;

public class IBPWXCoreManager extends WeexCoreManager {
    public static void startIBPWeex(Activity context, String url, String commonParams) {
        // A URL without a scheme goes through getAssetsURL. Any other URL is used as given.
        jumpToIBPActivity(context, Uri.parse(url).getScheme() == null ? getAssetsURL(url) : url, commonParams, false, false);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, which Android needs to
     * start an activity from such a context. startIBPWeex passes false for both isFinish and
     * transparent, so the translucent extra and the transition override are not used on that path.
     */
    private static void jumpToIBPActivity(Context context, String url, String commonParams, boolean isFinish, boolean transparent) {
        Intent intent = new Intent(context, IBPPageActivity.class);
        intent.setData(Uri.parse(url));
        if (commonParams != null) {
            intent.putExtra("COMMON_PARAMS_KEY", commonParams);
        }
        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (transparent) {
            intent.putExtra("TranslucentBackground", true);
        }
        if (IBPWXCoreManager.getStatusColor() != 0) {
            intent.putExtra("key_status_bar_color", IBPWXCoreManager.getStatusColor());
        }
        context.startActivity(intent);
        if (isFinish && isActivity)
            ((Activity) context).overridePendingTransition(0, 0);
    }
}
