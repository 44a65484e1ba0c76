package com.aldemex.weexframe;

import android.app.Application;

import com.aldemex.weex.shell.MccProjectManager;

/**
 * The app's start: hands itself to the shell, which sets up Weex, push, http and the update.
 */
public class WeexFrameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MccProjectManager.getInstance().init(this, getPackageName());
    }
}
