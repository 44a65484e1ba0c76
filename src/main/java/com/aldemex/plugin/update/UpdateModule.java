/*
 * Entry point of the update plugin. initUpdate turns a JSON string into the shared server settings
 * and an UpdateInitiator. checkVersion passes that initiator, the stored context and the caller's
 * callbacks to MCCUpdateManager. setContext must come before initUpdate, because the builder
 * copies the context at that moment. checkVersion only logs until one initUpdate call has parsed
 * successfully.
 */
package com.aldemex.plugin.update;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.manager.MCCUpdateManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新插件的入口：initUpdate 设置更新参数，checkVersion 检查新版本
 */
public class UpdateModule {
    private Context context;
    private UpdateInitiator initiator;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * json: appId, version, serverType（更新服务器地址）, envType, versionLock, isDefine。
     * 调用方传入的 installCallback 都是 null，安装回调由 checkVersion 绑定。
     */
    public void initUpdate(String json, MCCInstallCallback installCallback) {
        try {
            JSONObject object = new JSONObject(json);
            // These statics are written before build. UpdateInitiator reads them on each call, so
            // it sees the new values. A missing key becomes an empty string, which configIsValid
            // rejects.
            MCCUpdateBuilder.serverDomain = object.optString("serverType");
            MCCUpdateBuilder.envTypeString = object.optString("envType");
            initiator = MCCUpdateBuilder.getBuilder()
                    .setContext(context)
                    .setAppId(object.optString("appId"))
                    .setAppVersion(object.optString("version"))
                    .setEnvType(object.optString("envType"))
                    .setVersionLock(object.optString("versionLock"))
                    .setDefine(object.optBoolean("isDefine"))
                    .build();
        } catch (JSONException e) {
            // If the JSON is malformed, the constructor throws before anything is written, so the
            // statics and any earlier initiator are kept.
            Logger.e("initUpdate 参数错误：" + json);
        }
    }

    /**
     * 检查新版本，有更新时弹框（静默更新直接下载安装）；listener 收到服务器的更新信息
     */
    public void checkVersion(MccCheckUpgradeListener listener, MCCInstallCallback installCallback) {
        if (initiator == null) {
            Logger.e("checkVersion 之前请先调用 initUpdate");
            return;
        }
        MCCUpdateManager.checkVersion(context, true, initiator, installCallback, listener);
    }
}
