// Stand-in for the Weex plug-in loader's WeexPluginContainer: registers the @WeexModule classes named in the asset index weex_plugin_index.txt.
package com.alibaba.weex.plugin.loader;

import android.content.Context;
import android.util.Log;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WeexPluginContainer {
    /** One class name a line; blank lines and lines starting with '#' are skipped. */
    private static final String INDEX_ASSET = "weex_plugin_index.txt";
    private static final String TAG = "WeexPluginContainer";

    /**
     * Registers each listed module under its annotation name. A class that cannot be loaded, has no
     * WeexModule annotation or is no WXModule is logged and skipped.
     */
    public static void loadAll(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(INDEX_ASSET), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String className = line.trim();
                if (className.isEmpty() || className.startsWith("#")) {
                    continue;
                }
                load(context, className);
            }
        } catch (IOException e) {
            Log.w(TAG, "no plug-in index " + INDEX_ASSET, e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void load(Context context, String className) {
        try {
            Class<?> cls = Class.forName(className, true, context.getClassLoader());
            WeexModule annotation = cls.getAnnotation(WeexModule.class);
            if (annotation == null || !WXModule.class.isAssignableFrom(cls)) {
                Log.w(TAG, "skipped " + className + ": not a @WeexModule WXModule");
                return;
            }
            WXSDKEngine.registerModule(annotation.name(), (Class<? extends WXModule>) cls);
        } catch (Throwable e) {
            Log.w(TAG, "skipped plug-in " + className, e);
        }
    }
}
