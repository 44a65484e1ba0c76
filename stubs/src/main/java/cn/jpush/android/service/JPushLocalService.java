// Stand-in for the JPush push service on this machine: keeps the device's alias and answers the app's JPushMessageReceiver (declared in the manifest) with alias results and notifications.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Keeps the alias only in this app's shared preferences and calls the app's receiver directly,
 * with no server involved, whereas the JPush client binds the alias on JPush's servers and reports
 * the result later.
 */
public final class JPushLocalService {

    private static final int ERROR_NOT_STARTED = 6001;
    private static final int ERROR_INVALID_ALIAS = 6003;

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_local_service";
    private static final String KEY_ALIAS = "alias";
    /** Letters, digits, _ @ ! # $ & * + = . | and CJK characters, at most 40 bytes. */
    private static final Pattern ALIAS_PATTERN = Pattern.compile("[A-Za-z0-9_@!#$&*+=.|\\u4e00-\\u9fa5]+");
    private static final int ALIAS_MAX_BYTES = 40;

    private static volatile boolean started;

    private JPushLocalService() {
    }

    public static void start(Context context) {
        started = true;
    }

    public static void setAlias(Context context, String alias) {
        int errorCode = 0;
        if (!started) {
            errorCode = ERROR_NOT_STARTED;
        } else if (alias == null || !ALIAS_PATTERN.matcher(alias).matches()
                || alias.getBytes(Charset.forName("UTF-8")).length > ALIAS_MAX_BYTES) {
            errorCode = ERROR_INVALID_ALIAS;
        } else {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
        }
        deliver(context, JPushMessageReceiver.ACTION_ALIAS_RESULT, new JPushMessage(alias, errorCode));
    }

    public static void deleteAlias(Context context) {
        int errorCode = 0;
        if (!started) {
            errorCode = ERROR_NOT_STARTED;
        } else {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
        }
        deliver(context, JPushMessageReceiver.ACTION_ALIAS_RESULT, new JPushMessage(null, errorCode));
    }

    /** A notification pushed to this device has arrived (is shown). */
    public static void notificationArrived(Context context, NotificationMessage message) {
        deliver(context, JPushMessageReceiver.ACTION_NOTIFICATION_ARRIVED, message);
    }

    /** The user opened (tapped) a notification. */
    public static void notificationOpened(Context context, NotificationMessage message) {
        deliver(context, JPushMessageReceiver.ACTION_NOTIFICATION_OPENED, message);
    }

    /**
     * Hands the message to a new instance of the app's receiver on the main thread, as the service
     * does with its broadcast.
     */
    private static void deliver(Context context, String action, Serializable message) {
        final Context app = context.getApplicationContext();
        final JPushMessageReceiver receiver = findReceiver(app);
        if (receiver == null) {
            Log.w(TAG, "no JPushMessageReceiver declared in the manifest of " + app.getPackageName());
            return;
        }
        final Intent intent = new Intent(action);
        intent.setClassName(app, receiver.getClass().getName());
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onReceive(app, intent);
            }
        });
    }

    private static JPushMessageReceiver findReceiver(Context app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return null;
            }
            for (ActivityInfo receiverInfo : info.receivers) {
                Class<?> cls = Class.forName(receiverInfo.name, true, app.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(cls)) {
                    return (JPushMessageReceiver) cls.newInstance();
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot load the push receiver", e);
        }
        return null;
    }
}
