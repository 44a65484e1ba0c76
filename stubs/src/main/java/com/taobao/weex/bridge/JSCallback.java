// Stand-in for the Weex SDK's JSCallback: the answer channel of a JS call.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
