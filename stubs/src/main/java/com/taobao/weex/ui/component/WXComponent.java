// Stand-in for the Weex SDK's WXComponent: a native view of a page; the host view is created once, on first use.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private T mHost;
    private boolean mHostCreated;

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (!mHostCreated) {
            mHostCreated = true;
            mHost = initComponentHostView(mInstance.getContext());
        }
        return mHost;
    }

    public void onActivityDestroy() {
    }
}
