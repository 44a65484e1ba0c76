// Stand-in for the Weex SDK's WXEnvironment: holds the Application that WXSDKEngine.initialize was given.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
