// Stand-in for the Weex SDK's built-in navigator module: push/pop, which the project's navigator modules override.
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXNavigatorModule extends WXModule {

    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {
    }

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
    }
}
