// Stand-in for the Weex SDK's WXSDKManager: holds the adapters of the engine.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXAccessibilityRoleAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();
    private InitConfig initConfig;
    private IWXAccessibilityRoleAdapter accessibilityRoleAdapter;

    public static WXSDKManager getInstance() {
        return instance;
    }

    void setInitConfig(InitConfig config) {
        initConfig = config;
    }

    public void setAccessibilityRoleAdapter(IWXAccessibilityRoleAdapter adapter) {
        accessibilityRoleAdapter = adapter;
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return initConfig == null ? null : initConfig.getJSExceptionAdapter();
    }

    public IWXUserTrackAdapter getIWXUserTrackAdapter() {
        return initConfig == null ? null : initConfig.getUtAdapter();
    }
}
