/*
 * Process-wide singleton that records where the Weex start page index.js is loaded from, either
 * the bundled assets or the app's file cache, and whether the cache setup has finished. The
 * startup presenter sets the source with initAssetsCache and flags completion with initComplete.
 * getStartPage then builds the URL through WeexCoreManager, while the SD-card and remote-debug
 * pages ignore the source setting.
 */
package com.aldemex.weex.shell.util;

import android.content.Context;

import com.aldemex.weex.WeexCoreManager;
import com.aldemex.weex.shell.MccProjectConfig;

public class WeexConfig {

    private static WeexConfig config;// 单例对象
    private static final Object lock = new Object();// 对象锁
    private final String WEEX_START_PAGE_NAME = "index.js";// Weex的起始文件名

    private final static int SOURCE_TYPE_ASSETS = 0;
    private final static int SOURCE_TYPE_CACHE = 1;

    /**
     * Starts as assets, so getStartPage returns the asset URL until initAssetsCache selects the
     * cache.
     */
    private int sourceType = SOURCE_TYPE_ASSETS;
    private boolean init = false;

    private WeexConfig() {
    }

    public static WeexConfig getInstance() {
        // Every call takes the lock, so two threads cannot create separate instances.
        synchronized (lock) {
            if (config == null) {
                config = new WeexConfig();
            }
        }
        return config;
    }

    public void initAssetsCache(boolean needCopy) {
        // A pending copy means the cache is about to be rebuilt, so pages are served from assets
        // in the meantime.
        if (needCopy)
            sourceType = SOURCE_TYPE_ASSETS;
        else
            sourceType = SOURCE_TYPE_CACHE;
    }

    public void initComplete(){
        init = true;
    }

    public boolean isInitComplete(){
        return init;
    }

    /**
     * 获取起始页
     *
     * @param context 上下文对象
     * @return 起始页
     */
    public String getStartPage(Context context) {
        return getStartPage(context, sourceType);
    }

    /**
     * Builds the cache URL whatever sourceType is, which lets the presenter check whether the
     * cached start file exists.
     */
    public String getCacheStartPage(Context context){
        return getStartPage(context, SOURCE_TYPE_CACHE);
    }

    private String getStartPage(Context context, int sourceType) {
        String startPage;
        switch (sourceType) {
            case SOURCE_TYPE_ASSETS:
                startPage = WeexCoreManager.getAssetsURL(WEEX_START_PAGE_NAME);
                break;
            case SOURCE_TYPE_CACHE:
                startPage = WeexCoreManager.getCacheUrl(context, WEEX_START_PAGE_NAME, MccProjectConfig.getAppId());
                break;
            // Any unknown source type falls back to the asset URL.
            default:
                startPage = WeexCoreManager.getAssetsURL(WEEX_START_PAGE_NAME);
        }
        return startPage;
    }

    /**
     * 获取SD卡上的起始页 ，仅供调试
     */
    public final String getSDCardStartPage() {
        return WeexCoreManager.getSdCardURL(WEEX_START_PAGE_NAME);
    }

    /**
     * 获取远程调试的url
     */
    public final String getRemoteStartPage(){
        return MccProjectConfig.getRemoteDebugUrl();
    }
}
