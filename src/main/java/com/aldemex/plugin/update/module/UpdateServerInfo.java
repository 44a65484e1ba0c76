/*
 * Holds the data object of a check answer. parse is the only way to fill it, and
 * UpdateTools.parseUpdate uses version, updated and patch to decide whether to prompt.
 */
package com.aldemex.plugin.update.module;

import org.json.JSONObject;

/**
 * 服务器返回的更新信息（检查版本应答中的 data）
 */
public class UpdateServerInfo {
    private String version;
    private String appUrl;
    private String pkgMD5;
    private long pkgFileSize;
    private String updateHints;
    /**
     * 0 提示更新，1 强制更新，2 静默更新
     */
    private int method;
    /**
     * 0 下载后立即安装，1 下次启动时安装
     */
    private int completeTrigger;
    /**
     * 0 任意网络，1 仅 WIFI
     */
    private int networkRequire;
    private boolean patch;
    private boolean updated;

    public static UpdateServerInfo parse(JSONObject data) {
        UpdateServerInfo info = new UpdateServerInfo();
        // A missing version or pkgMD5 stays null, while appUrl and updateHints fall back to empty
        // text. A missing version makes parseUpdate ignore the answer.
        info.version = data.optString("version", null);
        info.appUrl = data.optString("appUrl", "");
        info.pkgMD5 = data.optString("pkgMD5", null);
        info.pkgFileSize = data.optLong("pkgFileSize");
        info.updateHints = data.optString("updateHints", "");
        // Missing numbers become 0 and missing flags become false. So an answer without updated or
        // patch is ignored, and one without method counts as a prompted update.
        info.method = data.optInt("method");
        info.completeTrigger = data.optInt("completeTrigger");
        info.networkRequire = data.optInt("networkRequire");
        info.patch = data.optBoolean("patch");
        info.updated = data.optBoolean("updated");
        return info;
    }

    public String getVersion() {
        return version;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPkgMD5() {
        return pkgMD5;
    }

    public long getPkgFileSize() {
        return pkgFileSize;
    }

    public String getUpdateHints() {
        return updateHints;
    }

    public int getMethod() {
        return method;
    }

    public int getCompleteTrigger() {
        return completeTrigger;
    }

    public int getNetworkRequire() {
        return networkRequire;
    }

    public boolean isPatch() {
        return patch;
    }

    public boolean isUpdated() {
        return updated;
    }
}
