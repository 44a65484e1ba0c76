package org.solmera.plugin.jpush.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push client. MccProjectManager creates it and calls init by reflection, so the app
 * also starts without this plug-in.
 */
public class JPushInit {

    public void init(boolean isDebug, Context context) {
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(context);
    }
}
