// Stand-in for the Weex SDK's WXRenderStrategy: the render mode flag of renderByUrl (the stand-in renders every mode the same way).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
