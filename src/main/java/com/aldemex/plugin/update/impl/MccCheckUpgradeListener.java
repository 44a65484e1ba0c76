/*
 * Passed through UpdateModule.checkVersion to receive the server's update information once a check
 * finishes.
 */
package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateServerInfo;

/**
 * 只检查版本：serverInfo 为 null 表示没有更新或无法访问服务器
 */
public interface MccCheckUpgradeListener {
    void onCheckUpgrade(UpdateServerInfo serverInfo);
}
