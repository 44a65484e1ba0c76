/*
 * Carries out the startup work for the splash screen. It installs a pending upgrade package and
 * records its version. In SD-card mode it checks for storage permission and requests it if
 * missing. In default mode it decides whether the bundled Weex files must be copied from assets
 * into the cache. A copy runs on a background thread that deletes the old cache, copies the "dist"
 * assets, saves the app version and then marks WeexConfig complete; when no copy is needed,
 * completion is marked at once. getWeexStartPage later picks the URL for the same mode, using the
 * source type chosen here.
 */
package com.aldemex.weex.shell.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.manager.MCCUpdateManager;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.weex.shell.MccProjectConfig;
import com.aldemex.weex.shell.util.FileIOUtils;
import com.aldemex.weex.shell.util.WeexConfig;
import com.aldemex.weex.shell.util.WeexInstallHelper;
import com.aldemex.weex.util.FileCache;

import java.io.File;
import java.lang.ref.WeakReference;

class MccStartPresenterImpl implements IMccStartPresenter {

    /**
     * Held weakly so that this presenter, and the copy thread it starts, do not keep the activity
     * alive.
     */
    private WeakReference<IMccStartView> view;
    /**
     * Application context taken once in the constructor, so the background copy can still use it
     * after the activity is gone.
     */
    private Context context;

    private final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public MccStartPresenterImpl(IMccStartView view) {
        this.view = new WeakReference<>(view);
        // Requires the view to return a non-null activity at construction time.
        context = view.getActivity().getApplicationContext();
    }

    @Override
    public void checkUninstallPackage() {
        if (getApplicationContext() == null) {
            return;
        }
        // The result is non-null only when an upgrade package was installed; its new version
        // becomes the stored last version that cacheFileIsNew compares with the app version.
        UpdateLocalInfo updateLocalInfo = MCCUpdateManager.installUpgradePackage(getApplicationContext());
        if (updateLocalInfo != null) {
            WeexInstallHelper.saveLastVersion(getApplicationContext(), updateLocalInfo.getNewVersion());
        }
    }

    @Override
    public boolean startDevSDCardModel() {
        boolean isSDCardGranted = checkSDCardPermissions();
        if (!isSDCardGranted) {
            if (getView() != null) {
                getView().showToast("SD卡调试，请授予SD卡读写权限，然后退出重新启动App");
            }
            // The activity treats false as "stop startup"; the toast asks for permission and a
            // restart because nothing resumes startup after the grant.
            return false;
        }
        return true;
    }

    @Override
    public boolean startDevDefaultModel() {
        setAssetsConfig();
        return true;
    }

    @Override
    public String getWeexStartPage() {
        String url;
        // The mode checks run in the same order as in the activity's onCreate, so the URL matches
        // the setup done there.
        if (MccProjectConfig.isDevDebugSDCardModel()) {// 调试阶段 使用模拟器或者SD卡
            url = WeexConfig.getInstance().getSDCardStartPage();
            if (getView() != null) {
                getView().showToast("使用SD卡的Weex文件，仅供调试使用!!!" + "\n" + "url：" + url);
            }
        } else if ( MccProjectConfig.isDevDebugRemoteModel()){
            url = WeexConfig.getInstance().getRemoteStartPage();
            if (getView() != null) {
                getView().showToast("使用远程调试!!!" + "\n" + "url：" + url);
            }
        } else {
            // In default mode this follows the source chosen by setAssetsConfig: the asset URL
            // while a copy is pending or running, and the cache URL otherwise.
            url = WeexConfig.getInstance().getStartPage(getApplicationContext());
        }

        return url;
    }

    /**
     * 检测SD卡权限
     */
    private boolean checkSDCardPermissions() {
        if (getActivity() == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean granted = true;
            // Stops at the first permission not granted; one missing permission leads to a request
            // for both.
            for (String permission : STORAGE_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                if (getActivity() != null) {
                    // Request code 101 goes to the activity; this presenter does not handle the
                    // result.
                    ActivityCompat.requestPermissions(getActivity(), STORAGE_PERMISSIONS, 101);
                }
                return false;
            }
            return true;
        } else {
            // Below KitKat the storage permissions are treated as granted.
            return true;
        }
    }

    /**
     * 检测是否需要拷贝文件
     */
    private void setAssetsConfig() {
        boolean copyAssets = !WeexInstallHelper.cacheFileIsNew(getApplicationContext());// 版本比较
        // When the stored version is at least the app version, the cache is reused only if its
        // start file actually exists.
        if (!copyAssets) {// cache 版本不小于 assets的版本
            String cachePage = WeexConfig.getInstance().getCacheStartPage(getApplicationContext());
            String storage = "storage://";
            String cachePath = cachePage.startsWith(storage) ? cachePage.substring(storage.length(), cachePage.length()) : cachePage;
            File file = new File(cachePath);
            if (!file.exists()) {// 如果文件实际不存在，也要拷贝
                copyAssets = true;
            }
        }
        // Set before the copy starts, so a start page requested during the copy is read from
        // assets.
        WeexConfig.getInstance().initAssetsCache(copyAssets);
        if (copyAssets) {// 删除旧的Assets,然后把新的文件拷贝
            deleteOldCopyAssets();
        } else {// 不需要拷贝
            WeexConfig.getInstance().initComplete();
        }
    }

    private void deleteOldCopyAssets() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A short pause before the copy begins; an interruption only skips the wait.
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (getApplicationContext() == null) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                Logger.i("拷贝 Assets，开始++++++");
                WeexInstallHelper.deleteCacheFile(getApplicationContext(), MccProjectConfig.getAppId());
                WeexInstallHelper.copyAssetsToCache(getApplicationContext(), MccProjectConfig.getAppId());
                String versionName = WeexInstallHelper.getAppVersionName(getApplicationContext());
                // Saving the app's version name means the next launch's cacheFileIsNew comparison
                // sees an up-to-date cache and skips the copy.
                WeexInstallHelper.saveLastVersion(getApplicationContext(), versionName);
                Logger.i("拷贝 Assets，结束------ " + (System.currentTimeMillis() - startTime));

                FileIOUtils.printFilePath(FileCache.getWeexFilePath(getApplicationContext(), MccProjectConfig.getAppId()));
                // Marked complete only after the copy finishes; isInitComplete stays false until
                // then.
                WeexConfig.getInstance().initComplete();
            }
        };
        thread.start();
    }

    private IMccStartView getView() {
        return view == null ? null : view.get();
    }

    private Activity getActivity() {
        return getView() == null ? null : getView().getActivity();
    }

    private Context getApplicationContext() {
        return context;
    }

    @Override
    public boolean startDevRemoteModel() {
        return true;
    }
}
