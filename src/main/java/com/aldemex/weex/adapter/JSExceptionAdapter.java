/*
 * Receives the JS exceptions Weex reports and writes one error line through Logger with the
 * instance id, error code and message.
 */
package com.aldemex.weex.adapter;

import com.orhanobut.logger.Logger;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;

/**
 * Logs the JS exceptions of Weex pages.
 */
public class JSExceptionAdapter implements IWXJSExceptionAdapter {
    @Override
    public void onJSException(String instanceId, String errCode, String message) {
        Logger.e("weex JS exception, instance " + instanceId + " " + errCode + ": " + message);
    }
}
