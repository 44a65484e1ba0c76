/*
 * Collects the settings for a version check through chained setters and turns them into an
 * UpdateInitiator. There is only one shared builder, so values set by one initUpdate stay until
 * the next call overwrites them. Each build returns a separate initiator that holds the values of
 * that moment. serverDomain and envTypeString are set directly; UpdateInitiator reads serverDomain
 * live instead of copying it.
 */
package com.aldemex.plugin.update.entry;

import android.content.Context;

/**
 * 更新配置，UpdateModule.initUpdate 设置
 */
public class MCCUpdateBuilder {
    /**
     * 更新服务器地址，以 "/" 结尾
     */
    public static String serverDomain;
    public static String envTypeString;

    private static MCCUpdateBuilder builder;
    private static final Object lock = new Object();

    private Context context;
    private String appId;
    private String appVersion;
    private String envType;
    private String versionLock;
    private boolean isDefine;

    private MCCUpdateBuilder() {
    }

    public static MCCUpdateBuilder getBuilder() {
        if (builder == null) {
            synchronized (lock) {
                if (builder == null) {
                    builder = new MCCUpdateBuilder();
                }
            }
        }
        return builder;
    }

    public MCCUpdateBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public MCCUpdateBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MCCUpdateBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public MCCUpdateBuilder setEnvType(String envType) {
        this.envType = envType;
        return this;
    }

    public MCCUpdateBuilder setVersionLock(String versionLock) {
        this.versionLock = versionLock;
        return this;
    }

    public MCCUpdateBuilder setDefine(boolean isDefine) {
        this.isDefine = isDefine;
        return this;
    }

    public UpdateInitiator build() {
        // The UpdateInitiator constructor is package-private, so code outside this package gets an
        // initiator through this method.
        return new UpdateInitiator(context, appId, appVersion, envType, versionLock, isDefine);
    }
}
