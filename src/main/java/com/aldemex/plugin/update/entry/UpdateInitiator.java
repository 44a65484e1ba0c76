/*
 * A snapshot of one version check's parameters, taken by MCCUpdateBuilder.build, with every field
 * final. It writes the parameters out as the JSON request body. It builds the check endpoint from
 * the shared serverDomain and names the directory where zip packages are unpacked.
 */
package com.aldemex.plugin.update.entry;

import android.content.Context;
import android.text.TextUtils;

import com.aldemex.weex.util.FileCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次版本检查的参数
 */
public class UpdateInitiator {
    private final Context context;
    private final String appId;
    private final String appVersion;
    private final String envType;
    private final String versionLock;
    private final boolean isDefine;

    UpdateInitiator(Context context, String appId, String appVersion, String envType, String versionLock, boolean isDefine) {
        this.context = context;
        this.appId = appId;
        this.appVersion = appVersion;
        this.envType = envType;
        this.versionLock = versionLock;
        this.isDefine = isDefine;
    }

    /**
     * versionLock and isDefine are optional. initUpdate stores missing JSON keys as empty strings,
     * so a missing appId, version or envType makes this false.
     */
    public boolean configIsValid() {
        return context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appVersion)
                && !TextUtils.isEmpty(envType) && !TextUtils.isEmpty(MCCUpdateBuilder.serverDomain);
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("appId", appId);
            object.put("appVersion", appVersion);
            object.put("platform", "android");
            object.put("envType", envType);
            // org.json drops a key whose value is null, so a null versionLock is left out of the
            // body rather than sent.
            object.put("versionLock", versionLock);
            object.put("isDefine", isDefine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String getServerUrl() {
        // serverDomain is read on each call, so a later initUpdate also changes the URL of
        // existing initiators. For example, a serverDomain of X/ gives X/appVersion/checkVersion.
        return MCCUpdateBuilder.serverDomain + "appVersion/checkVersion";
    }

    /**
     * zip 包解压到 Weex 缓存目录，下次启动打开的就是新包
     */
    public String getUnzipLocalPath() {
        return FileCache.getWeexFilePath(context, appId);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getEnvType() {
        return envType;
    }
}
