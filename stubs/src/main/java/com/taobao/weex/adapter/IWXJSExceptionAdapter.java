// Stand-in for the Weex SDK's JS exception adapter interface: told when a page fails to render.
package com.taobao.weex.adapter;

public interface IWXJSExceptionAdapter {
    void onJSException(String instanceId, String errCode, String message);
}
