/*
 * Turns push service callbacks into local broadcasts inside the app. Each arrived or opened
 * notification is handed to PushDao through save before its broadcast goes out, so a listener
 * reacting to the broadcast reads the store afterwards. Opening additionally starts AlphaActivity
 * from the receiver's context.
 */
package org.solmera.plugin.jpush.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import org.solmera.plugin.jpush.activity.AlphaActivity;
import org.solmera.plugin.jpush.db.PushDao;

/**
 * Receives the push service's answers: alias results go to VKWXJPushModule as CHANGE_ALIAS_RETURN;
 * notifications are stored through PushDao (1 received, 2 opened) and announced with
 * RECEIVE_NOTIFICATION / OPEN_NOTIFICATION, where the module reads them.
 */
public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Intent intent = new Intent("CHANGE_ALIAS_RETURN");
        // deleteAlias is answered without an alias.
        intent.putExtra("IS_CLEAR_ALIAS", jPushMessage.getAlias() == null);
        // An error code of 0 counts as success; any other code reports false.
        intent.putExtra("SET_ALIAS_RESULT", jPushMessage.getErrorCode() == 0);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        save(context, message, 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("RECEIVE_NOTIFICATION"));
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        save(context, message, 2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("OPEN_NOTIFICATION"));
        // Brings the app forward; AlphaActivity finishes at once.
        Intent intent = new Intent(context, AlphaActivity.class);
        // A receiver context has no activity task of its own, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void save(Context context, NotificationMessage message, int actionType) {
        PushModel model = new PushModel();
        model.setActionType(actionType);
        model.setNotificationId(message.notificationId);
        model.setMsgId(message.msgId);
        model.setContentTitle(message.notificationTitle);
        model.setAlert(message.notificationContent);
        // The alert type is an int on the message but is stored as text.
        model.setAlertType(String.valueOf(message.notificationAlertType));
        model.setExtra(message.notificationExtras);
        // The DAO is built on the application context instead of the receiver's short-lived
        // context.
        new PushDao(context.getApplicationContext()).insertOrUpdate(model);
    }
}
