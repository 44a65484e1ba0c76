/*
 * Lets the caller of checkVersion follow a package from download to install. UpdateTools.install
 * calls installComplete for zip packages and installNative for apk packages.
 */
package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateLocalInfo;

/**
 * 下载、安装升级包的回调
 */
public interface MCCInstallCallback {

    /**
     * zip 包已解压到安装目录
     */
    void installComplete(UpdateLocalInfo updateInfo);

    /**
     * 补丁包下次启动时再安装
     */
    void stopInstall(UpdateLocalInfo updateInfo);

    /**
     * apk 已交给系统安装器
     */
    void installNative(UpdateLocalInfo updateInfo);

    void downloadFail(UpdateLocalInfo updateInfo);

    void downloadProgress(long currentSize, long totalSize);
}
