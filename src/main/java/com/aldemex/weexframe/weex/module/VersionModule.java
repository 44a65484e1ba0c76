/*
 * Tells Weex JavaScript whether the app was built as the debug build type, replying {res:1,
 * data:{isDeBug:1 or 0}}.
 */
package com.aldemex.weexframe.weex.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.weexframe.BuildConfig;

/**
 *     app信息模块
 *     获取当前所处环境
 */
public class VersionModule extends WXModule {

    @JSMethod(uiThread = true)
    public void isDeBug(JSCallback jsc) {

        JSONObject isDeBug = new JSONObject();
        // Any build type other than exactly "debug", such as "release", yields 0.
        isDeBug.put("isDeBug", BuildConfig.BUILD_TYPE.equals("debug") ? 1 : 0);

        JSONObject object = new JSONObject();
        object.put("res", 1);
        object.put("data", isDeBug);
        jsc.invoke(object);
    }
}
