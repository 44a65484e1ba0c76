// Stand-in for the JPush client's JPushInterface: init, debug mode and the alias calls, answered by the local service stand-in through the app's JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.service.JPushLocalService;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init " + context.getPackageName());
        }
        JPushLocalService.start(context);
    }

    /** Binds alias to this device; the result reaches the receiver's onAliasOperatorResult. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushLocalService.setAlias(context, alias);
    }

    /** Removes the alias of this device; the result (without an alias) reaches onAliasOperatorResult. */
    public static void deleteAlias(Context context, int sequence) {
        JPushLocalService.deleteAlias(context);
    }
}
