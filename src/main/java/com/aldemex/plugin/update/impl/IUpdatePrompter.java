package com.aldemex.plugin.update.impl;

import com.aldemex.plugin.update.module.UpdateServerInfo;

/**
 * 检查版本的结果
 */
public interface IUpdatePrompter {

    /**
     * 服务器上有新的安装包或补丁包
     */
    void update(UpdateServerInfo serverInfo);

    /**
     * 没有更新，或者请求失败
     */
    void ignore();
}
