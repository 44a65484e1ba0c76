package org.solmera.plugin;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.taobao.weex.WXSDKInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** A page as Weex hosts it: an instance on an activity, with the engine and plug-ins the app's start-up registered. */
public class PluginHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity activity;
    public final WXSDKInstance instance;

    public PluginHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) instance.getModule(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
