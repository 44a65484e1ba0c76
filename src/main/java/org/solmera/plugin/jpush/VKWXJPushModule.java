/*
 * Exposes JPush alias and notification handling to Weex JavaScript as the "jpush" module. JS
 * methods store callbacks in a SparseArray keyed by fixed codes, and the alias methods pass their
 * requests to JPushInterface. Results arrive later as local broadcasts. An alias result is sent
 * once to the matching set or delete callback, which is then removed. A notification broadcast
 * makes the module read the pending PushDao rows of that action type, delete them, and pass each
 * row's extra string to a listener that stays registered.
 */
package org.solmera.plugin.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.aldemex.plugin.update.util.KLog;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.List;

import org.solmera.plugin.jpush.db.PushDao;
import org.solmera.plugin.jpush.push.PushModel;

@WeexModule(name = "jpush")
public class VKWXJPushModule extends WXModule {

    /**
     * These codes are keys into jsCallbackMap. The two alias codes hold one-shot callbacks, while
     * the two notification codes hold listeners that stay registered.
     */
    private final int JS_CODE_SET_ALIAS = 101;
    private final int JS_CODE_DELETE_ALIAS = 102;
    private final int JS_CODE_NOTIFICATION_RECEIVE = 111;
    private final int JS_CODE_NOTIFICATION_OPEN = 112;
    /**
     * The same sequence number is passed to both setAlias and deleteAlias.
     */
    private final int JPUSH_ALIAS_SEQUENCE = 9542;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("OPEN_NOTIFICATION".equals(intent.getAction())) {
                openNotification();
            } else if ("RECEIVE_NOTIFICATION".equals(intent.getAction())) {
                receiveNotification();
            } else if ("CHANGE_ALIAS_RETURN".equals(intent.getAction())) {
                // If the extra is missing this defaults to true, so the result goes to the
                // delete-alias callback.
                boolean isClear = intent.getBooleanExtra("IS_CLEAR_ALIAS", true);
                // If the extra is missing, the result is reported as a failure.
                boolean isSuccess = intent.getBooleanExtra("SET_ALIAS_RESULT", false);
                changeAlias(isClear, isSuccess);
            }
        }
    };
    /**
     * Created lazily by whichever JS method runs first. callback() returns early while it is still
     * null, so broadcasts that arrive before any JS call are ignored.
     */
    private SparseArray<JSCallback> jsCallbackMap;
    /**
     * Created on the first notification broadcast, using the Weex instance's application context.
     */
    private PushDao dao;

    public VKWXJPushModule() {
        init();
    }

    private void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("OPEN_NOTIFICATION");
        filter.addAction("RECEIVE_NOTIFICATION");
        filter.addAction("CHANGE_ALIAS_RETURN");
        // A local broadcast receiver only receives intents sent through LocalBroadcastManager
        // within this app process.
        LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).registerReceiver(broadcastReceiver, filter);
    }

    @JSMethod(uiThread = true)
    public void setAlias(String alias, JSCallback callback) {
        // A null alias returns without calling JPush and without storing or invoking the callback.
        if (alias == null) {
            return;
        }
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(4);    // 默认初始化存储示为4个，当存放第五个元素的时候，数组长度自动翻倍
        }
        if (callback != null) {
            // A newer callback replaces any pending one, so only the latest caller gets the
            // result. A null callback leaves the earlier pending callback in place.
            jsCallbackMap.put(JS_CODE_SET_ALIAS, callback);
        }
        Log.i("marvin_JIGUANG", "JPush 设置别名：" + alias);
        // The outcome does not come from this call; it arrives later as a CHANGE_ALIAS_RETURN
        // broadcast.
        JPushInterface.setAlias(mWXSDKInstance.getContext().getApplicationContext(), JPUSH_ALIAS_SEQUENCE, alias);
    }

    @JSMethod(uiThread = true)
    public void deleteAlias(JSCallback callback) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(4);
        }
        if (callback != null) {
            jsCallbackMap.put(JS_CODE_DELETE_ALIAS, callback);
        }
        Log.i("marvin_JIGUANG", "JPush 取消别名");
        JPushInterface.deleteAlias(mWXSDKInstance.getContext().getApplicationContext(), JPUSH_ALIAS_SEQUENCE);
    }

    /**
     * 推送到达监听
     */
    @JSMethod(uiThread = true)
    public void setOnNotificationReceiveListener(JSCallback callback) {
        KLog.i("marvin_JIGUANG", "JSMethod setOnNotificationReceiveListener");
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(4);
        }
        // Replaces any earlier receive listener. Storing null makes later receive events do
        // nothing, because callback() skips null entries.
        jsCallbackMap.put(JS_CODE_NOTIFICATION_RECEIVE, callback);
    }

    /**
     * 推送点击监听
     */
    @JSMethod(uiThread = true)
    public void setOnNotificationOpenListener(JSCallback callback) {
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(4);
        }
        // Replaces any earlier open listener. A null callback turns open events off.
        jsCallbackMap.put(JS_CODE_NOTIFICATION_OPEN, callback);
    }

    private void openNotification() {
        if (dao == null) {
            dao = new PushDao(mWXSDKInstance.getContext().getApplicationContext());
        }
        // 2: 推送打开后的统计标识
        List<PushModel> openModels = dao.queryAllNotificationByActionType(2);
        // queryAllNotificationByActionType returns an empty list rather than null when there are
        // no rows, so in that case the loop below simply does nothing.
        if (openModels == null) {
            return;
        }
        // Rows are deleted before they are dispatched. For example, if two type-2 rows are
        // pending, both are removed and the open listener is then invoked twice, once with each
        // extra string. If no listener is set, the rows are still removed.
        dao.deleteAllNotificationByActionType(2);
        for (PushModel model : openModels) {
            // Because isRemove is false, invokeAndKeepAlive is used and the listener stays
            // registered for later notifications. A row whose extra is null is skipped by the data
            // check in callback().
            callback(false, JS_CODE_NOTIFICATION_OPEN, model.getExtra());
        }
    }

    private void receiveNotification() {
        if (dao == null) {
            dao = new PushDao(mWXSDKInstance.getContext().getApplicationContext());
        }
        // 1: 接收到推送下来的通知的标识
        List<PushModel> receiveModels = dao.queryAllNotificationByActionType(1);
        if (receiveModels == null) {
            return;
        }
        // Uses the same read, delete, dispatch order as openNotification, but for action type 1
        // and the receive listener.
        dao.deleteAllNotificationByActionType(1);
        for (PushModel model : receiveModels) {
            callback(false, JS_CODE_NOTIFICATION_RECEIVE, model.getExtra());
        }
    }

    private void changeAlias(boolean isClear, boolean isSuccess) {
        JSONObject object = new JSONObject();
        object.put("res", isSuccess ? 1 : 2); // 1是绑定或修改成功，2是绑定或修改失败
        // For example, if IS_CLEAR_ALIAS is true and SET_ALIAS_RESULT is false, the delete-alias
        // callback receives {"res":2} and is then removed.
        callback(true, isClear ? JS_CODE_DELETE_ALIAS : JS_CODE_SET_ALIAS, object);
    }

    // 通用回调
    private void callback(boolean isRemove, int msgType, Object data) {
        // isRemove chooses between a one-shot delivery, which drops the map entry, and a
        // persistent delivery, which keeps the listener for later events.
        if (jsCallbackMap == null || data == null) {
            return;
        }
        JSCallback callback = jsCallbackMap.get(msgType);
        if (callback == null) {
            return;
        }
        if (isRemove) {
            // The entry is removed before invoke, so it is gone even if invoke throws.
            jsCallbackMap.remove(msgType);
            callback.invoke(data);
        } else {
            callback.invokeAndKeepAlive(data);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Matches the registration made in init().
        LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).unregisterReceiver(broadcastReceiver);
    }
}
