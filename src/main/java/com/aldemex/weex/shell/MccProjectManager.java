/*
 * Sets up the Weex runtime for the host app and keeps its dynamic packages updated. One of the
 * init overloads must run first. It records the update mode and package name, loads BuildConfig
 * constants, registers the navigator and toast modules with Weex and tunes the shared HTTP client,
 * then checks for updates on a background thread. That thread sends whichever is newer of the
 * installed app version and the last saved package version, and InstallCallback saves a newer
 * version once an install finishes. The start methods launch MccStartActivity and close the
 * calling activity.
 */
package com.aldemex.weex.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.orhanobut.logger.Logger;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXException;
import com.aldemex.http.VKHttp;
import com.aldemex.plugin.update.UpdateModule;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.weex.WeexCoreManager;
import com.aldemex.weex.adapter.DefaultAccessibilityRoleAdapter;
import com.aldemex.weex.adapter.ImageAdapter;
import com.aldemex.weex.adapter.JSExceptionAdapter;
import com.aldemex.weex.adapter.WeexTrackAdapter;
import com.aldemex.weex.module.ToastModule;
import com.aldemex.weex.module.VKWXNavigatorModule;
import com.aldemex.weex.shell.activity.MccStartActivity;
import com.aldemex.weex.shell.util.CloseAndroidPDialogUtils;
import com.aldemex.weex.shell.util.ModuleInitUtils;
import com.aldemex.weex.shell.util.WeexConfig;
import com.aldemex.weex.shell.util.WeexInstallHelper;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * mccproject 的初始化入口
 */

public class MccProjectManager {
    private static MccProjectManager instance;
    private static final Object lock = new Object();
    private boolean isUseDefaultUpdate; // 是否使用默认的更新，false：使用自己的更新
    private InstallCallback installCallback;
    private String packageName;
    private boolean isNative;
    private Class launchActivity;//原生工程的该种模式下的第一个页面
    /**
     * Created in init on the calling thread's looper; downloadFail uses it to show the failure
     * toast there.
     */
    private Handler handler;
    /**
     * Message code posted on a non-forced download failure and handled in handleMsg.
     */
    private final int WHAT_UPDATE_FAIL = 106;

    /**
     * Double-checked locking on lock, so only one manager is created.
     */
    public static MccProjectManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MccProjectManager();
                }
            }
        }
        return instance;
    }

    private MccProjectManager() {
        isUseDefaultUpdate = true;
        isNative = false;
    }

    /**
     * isOpenUI is stored as isNative, while the plain init overloads reset it to false.
     */
    public void initInNativeProject(Application application, String packageName, boolean isOpenUI, boolean isUseDefaultUpdate) {
        this.isUseDefaultUpdate = isUseDefaultUpdate;
        this.isNative = isOpenUI;
        init(application,packageName);
    }

    public void init(Application application, String packageName, boolean isUseDefaultUpdate) {
        this.isUseDefaultUpdate = isUseDefaultUpdate;
        this.isNative = false;
        init(application,packageName);
    }

    /**
     * Steps run in order. ConstantTools is filled and WeexCoreManager.packageName is set before
     * Weex starts, so SD-card checks and update parameters can find BuildConfig. The handler must
     * exist before the update thread starts, since a callback may post to it. Repeat calls repeat
     * every step.
     */
    public void init(final Application application,String packageName) {
        CloseAndroidPDialogUtils.closeAndroidPDialog();
        ConstantTools.getInstance().init(packageName);
        this.packageName = packageName;
        WeexCoreManager.packageName = packageName;
        initJpush(application.getApplicationContext());
        initWeex(application);
        initHttpFrame();
        ModuleInitUtils.parseModulesInitConfig(application.getApplicationContext());

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                handleMsg(application.getApplicationContext(),msg);
            }
        };

        // Runs on its own thread because initUpdate sleeps for at least ten seconds.
        new Thread() {
            @Override
            public void run() {
                initUpdate(application.getApplicationContext());
            }
        }.start();
    }

    /**
     * Opens MccStartActivity and finishes the caller.
     */
    public void startWeexPage(Activity act) {
        act.startActivity(new Intent(act, MccStartActivity.class));
        act.finish();
    }

    public void toDesignationPage(Activity act, String url) {
        WeexCoreManager.startWeex(act, url, false);
    }

    /**
     * Same as startWeexPage, but first records the native page that getLaunchActivity returns.
     */
    public void startWeexPageInNativePro(Activity act, Class launcherActivity) {
        launchActivity = launcherActivity;
        act.startActivity(new Intent(act, MccStartActivity.class));
        act.finish();
    }

    /**
     * The push plugin is loaded by class name, and only when the project config enables it. Any
     * failure, including an absent class, is printed and init carries on.
     */
    private void initJpush(Context context) {
        if (MccProjectConfig.isUseJPush()) {
            try {
                Class<?> jpushInitClass = Class.forName("org.solmera.plugin.jpush.push.JPushInit");
                Object jpushInit = jpushInitClass.newInstance();
                Method init = jpushInitClass.getMethod("init", boolean.class, Context.class);
                init.invoke(jpushInit, true, context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void initHttpFrame() {
        // Starts from the existing VKHttp client so its other settings are kept, then sets
        // 10-second connect, read and write timeouts and turns retries off.
        OkHttpClient.Builder builder = VKHttp.getInstance().getOkHttpClient().newBuilder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        VKHttp.getInstance().setOkHttpClient(builder.build());
        VKHttp.getInstance().setRetryCount(0);
    }

    private void initUpdate(Context context) {
        try {
            // Request fields are appId from mccId, the version to compare against, the server and
            // environment types, versionLock, and isDefine, which is true when the caller does its
            // own updating.
            JSONObject version = new JSONObject();
            try {
                version.put("appId", ConstantTools.getInstance().mccId);
                String lastVersion = WeexInstallHelper.getLastVersion(context);
                String nativeVer = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                //native 的版本高于最新的动态包版本
                if(MCCUpdateUtils.compareVersion(nativeVer,lastVersion)>0){
                    lastVersion = nativeVer;
                }
                version.put("version", lastVersion);
                version.put("serverType", ConstantTools.getInstance().updateServerEnv);
                version.put("envType", ConstantTools.getInstance().packageEnv);
                version.put("versionLock", ConstantTools.getInstance().versionLock);
                version.put("isDefine", !isUseDefaultUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final UpdateModule updateModule = new UpdateModule();
            updateModule.setContext(context);
            updateModule.initUpdate(version.toString(), null);
            // Waits ten seconds after the first request, then keeps polling every 500 ms until
            // WeexConfig reports that initialisation is complete.
            Thread.sleep(10000);
            //等待初始化完成
            while (!WeexConfig.getInstance().isInitComplete()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Read again after initialisation completes and compared with the app version as
            // before.
            String lastVersion = WeexInstallHelper.getLastVersion(context);
            Logger.i("isInitComplete:"+WeexConfig.getInstance().isInitComplete()+"版本："+lastVersion);
            //初始化完成后，再判断版本版本的高低
            try {
                String nativeVer = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                //native 的版本高于最新的动态包版本
                if(MCCUpdateUtils.compareVersion(nativeVer,lastVersion)>0){
                    lastVersion = nativeVer;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //绑定安装接口
            if (installCallback == null) {
                installCallback = new InstallCallback(context, lastVersion);
            }

            // With custom updating, only the first initUpdate is made and no check starts.
            // Otherwise the request is re-sent with the refreshed version and a version check is
            // started with the callback.
            if (isUseDefaultUpdate) {
                version.put("version", lastVersion);
                updateModule.initUpdate(version.toString(), null);
                updateModule.checkVersion(null, installCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Initialises the SDK with image, JS-exception and tracking adapters, then registers modules.
     * A registration error is printed, and the accessibility adapter and plugins are still set up.
     */
    private void initWeex(Application application) {
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter())
                .setJSExceptionAdapter(new JSExceptionAdapter())
                .setUtAdapter(new WeexTrackAdapter())
                .build();
        WXSDKEngine.initialize(application, config);

        try {
            registerModule();
            registerComponent();
        } catch (WXException e) {
            e.printStackTrace();
        }

        //注入无障碍展示的适配器
        WXSDKManager.getInstance().setAccessibilityRoleAdapter(new DefaultAccessibilityRoleAdapter());

        //初始化weex 插件
        WeexPluginContainer.loadAll(application.getApplicationContext());
    }

    /**
     * JS calls to the navigator and toast modules are served by VKWXNavigatorModule and
     * ToastModule.
     */
    private static void registerModule() throws WXException {
        WXSDKEngine.registerModule("navigator", VKWXNavigatorModule.class);
        WXSDKEngine.registerModule("toast", ToastModule.class);
    }

    private static void registerComponent() throws WXException {
    }

    /**
     * Shows a short failure toast for WHAT_UPDATE_FAIL and ignores other codes.
     */
    private void handleMsg(Context context,Message msg){
        if (msg.what == WHAT_UPDATE_FAIL) {
            Toast.makeText(context, "下载升级包失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }
    public boolean isUseDefaultUpdate() {
        return isUseDefaultUpdate;
    }

    public boolean isNative() {
        return isNative;
    }

    public Class getLaunchActivity() {
        return launchActivity;
    }

    public void setLaunchActivity(Class launchActivity) {
        this.launchActivity = launchActivity;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 安装包
     */
    private class InstallCallback implements MCCInstallCallback {
        private Context context;
        /**
         * Version the install is compared against, fixed when the callback is created.
         */
        private String lastVersion = null;

        private InstallCallback(Context context, String lastVersion) {
            this.lastVersion = lastVersion;
            this.context = context;
        }

        @Override
        public void installComplete(UpdateLocalInfo updateInfo) {
            Logger.i("立即生效+++++安装完成"+" old:"+lastVersion+" new:"+updateInfo.getNewVersion()+" 新版本大？-->"+MCCUpdateUtils.compareVersion(updateInfo.getNewVersion(),lastVersion));
            // Saves the new version only when compareVersion finds it greater, e.g. a new 2.0.6
            // over 2.0.5.
            if(MCCUpdateUtils.compareVersion(updateInfo.getNewVersion(),lastVersion)>0){
                WeexInstallHelper.saveLastVersion(context,updateInfo.getNewVersion());
            }
            installCallback = null;
        }

        @Override
        public void stopInstall(UpdateLocalInfo updateInfo) {
            installCallback = null;
        }

        @Override
        public void installNative(UpdateLocalInfo updateInfo) {
            // Only clears the callback and logs the process id; nothing here stops the process.
            installCallback = null;
            Logger.i("安装升级包，关闭当前应用："+ android.os.Process.myPid());
        }

        @Override
        public void downloadFail(UpdateLocalInfo updateInfo) {
            // Forced updates show no toast here; others post WHAT_UPDATE_FAIL so that handleMsg
            // shows the failure toast.
            if(!updateInfo.isForceUpdate()){
                handler.sendEmptyMessage(WHAT_UPDATE_FAIL);
            }
            installCallback = null;
        }

        @Override
        public void downloadProgress(long max, long progress) {

        }
    }
}
