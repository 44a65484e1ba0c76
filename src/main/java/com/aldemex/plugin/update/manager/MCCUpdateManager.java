/*
 * Public entry point for update checks. checkVersion validates the UpdateInitiator, registers the
 * install callback and a prompter on the UpdateManager singleton, and starts the server check. The
 * prompter's update method turns the server reply into a stored UpdateLocalInfo via
 * saveToDatabase. It then either downloads silently through DownloadInstallManager or starts
 * CheckVersionDialog. onlyCheckVersion takes the same path but only reports the result to a
 * listener. Other methods install a pending package, post version-list and gray-tag requests, or
 * start a download directly.
 */
package com.aldemex.plugin.update.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.aldemex.http.VKHttp;
import com.aldemex.http.callback.Callback;
import com.aldemex.plugin.update.entry.MCCUpdateBuilder;
import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.impl.MccCheckUpgradeListener;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.ui.CheckVersionDialog;
import com.aldemex.plugin.update.util.UpdateFileCache;

import java.io.File;
import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 总的入口
 */

public class MCCUpdateManager {

    /**
     * Installs the newest package that UpdateTools reports as installable and passes no callback.
     * It returns null when there is none, and resets the update database after installing.
     */
    public static UpdateLocalInfo installUpgradePackage(Context context) {
        UpdateLocalInfo updateLocalInfo = UpdateTools.getLastVersionInstallable(context);
        Logger.i("检查安装包是否已安装，是否有未安装的：" + updateLocalInfo);
        if (updateLocalInfo == null) {
            return null;
        }
        UpdateTools.install(context, updateLocalInfo, null);
        UpdateTools.resetUpdateDatabase(context);
        return updateLocalInfo;
    }


    /**
     * Checks, then shows the dialog or downloads. A previous callback on the singleton is
     * replaced, and no listener is notified.
     */
    public static void checkVersion(final Context context, final UpdateInitiator initiator, final MCCInstallCallback callback) {
        checkVersion(context, true, initiator, callback, null);
    }

    /**
     * Report-only check: the install callback on the singleton is set to null, and the listener
     * receives the server info without any dialog or download.
     */
    public static void onlyCheckVersion(final Context context, final UpdateInitiator initiator, final MccCheckUpgradeListener callback) {
        checkVersion(context, false, initiator, null, callback);
    }


    public static void checkVersion(final Context context, final boolean showUpdateDialog,
                                    final UpdateInitiator initiator,
                                    final MCCInstallCallback callback, final MccCheckUpgradeListener listener) {
        // An invalid configuration ends the check with only a log entry; no callback or listener
        // is notified.
        if (!initiator.configIsValid()) {
            Logger.e("！！！！！！！！检查新版本配置错误！！！！！！！！！！！！！！！！！！！！！！！！！！！！！！请检查appId，appVersion,updateServerType，packageEnvType");
            return;
        }

        Logger.i("检查新版本:" + initiator.toJsonString() + "\nURL:" + initiator.getServerUrl());

        // The callback and prompter are stored on the shared singleton, so each new check replaces
        // the ones from the previous check.
        UpdateManager.getInstance()
                .setInstallWidgetCallback(callback)
                .setPrompter(new IUpdatePrompter() {
                    @Override
                    public void update(UpdateServerInfo serverInfo) {
                        if (showUpdateDialog) {
                            // The dialog or silent download is started before the listener is
                            // told, so both happen on the same call.
                            updateCallback(context, serverInfo, initiator);
                        }
                        if (listener != null) {
                            listener.onCheckUpgrade(serverInfo);
                        }
                    }

                    @Override
                    public void ignore() {
                        if (listener != null) {
                            // No update is reported to the listener as null.
                            listener.onCheckUpgrade(null);
                        }
                    }
                })
                .check(initiator);
    }


    /**
     * Adds appId, platform and envType to the caller's JSON before posting it. Malformed JSON is
     * caught and logged, and the callback is then never invoked.
     */
    public static void getVersionInfoList(String json, Callback callback) {
        try {
            JSONObject object = new JSONObject(json);
            object.put("appId", MCCUpdateBuilder.getBuilder().build().getAppId());
            object.put("platform", "android");
            object.put("envType", MCCUpdateBuilder.envTypeString);
            String url = MCCUpdateBuilder.serverDomain + "appVersion/getVersionInfoList";

            RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            VKHttp.post(url).upRequestBody(body).execute(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void reportGrayTagsInfo(String udid, String alias, String[] tags, Callback callback) {
        try {
            JSONObject object = new JSONObject();
            object.put("appId", MCCUpdateBuilder.getBuilder().build().getAppId());
            object.put("platform", "ANDROID");
            object.put("appVersion", MCCUpdateBuilder.getBuilder().build().getAppVersion());
            object.put("envType", MCCUpdateBuilder.getBuilder().build().getEnvType());
            object.put("UDID", udid);
            object.put("alias", alias);
            // Tags are sent as one string such as "[a, b]", not as a JSON array; a null array
            // becomes the text "null".
            object.put("tags", Arrays.toString(tags));
            String url = MCCUpdateBuilder.serverDomain + "appservice/appVersion/reportGrayTagsInfo";
            Logger.e("reportGrayTagsInfo 上报参数：" + object.toString());
            RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());
            VKHttp.post(url).upRequestBody(body).execute(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 收到数据后通过数据生成 updateLocalInfo需要更新的
     */
    private static void updateCallback(Context context, UpdateServerInfo serverInfo, UpdateInitiator initiator) {
        // A null record means the initiator was missing or the server reply was neither a patch
        // nor a full package, so nothing is shown or downloaded.
        UpdateLocalInfo updateLocalInfo = saveToDatabase(context, serverInfo, initiator);

        if (updateLocalInfo == null) {
            return;
        }

        if (updateLocalInfo.isSilenceUpdate()) {
            DownloadInstallManager.downloadAndInstall(context, updateLocalInfo);
        } else {
            showUpdateDialog(context, updateLocalInfo);
        }
    }

    /**
     * 通过serverINfo 和 initiator 生成 UpdateLocalInfo，并将信息缓存到本地数据库
     */
    private static UpdateLocalInfo saveToDatabase(Context context, UpdateServerInfo serverInfo, UpdateInitiator initiator) {
        if (initiator == null) {
            return null;
        }

        String version = serverInfo.getVersion();
        // A record already saved for this version is returned as is, so its download status and
        // paths are kept across repeated checks.
        UpdateLocalInfo updateLocalInfo = UpdateTools.getUpdateLocalInfo(context, version);

        //如果之前没有的，则创建更新信息,并保存到本地数据库

        if (updateLocalInfo == null) {
            // The MD5 names the local file, with the current time in milliseconds used when no MD5
            // is given.
            String appId = TextUtils.isEmpty(serverInfo.getPkgMD5()) ? String.valueOf(System.currentTimeMillis()) : serverInfo.getPkgMD5();
            StringBuilder savePath = new StringBuilder();
            // The file kind is read from the URL's path, without its query or fragment.
            String appPath = serverInfo.getAppUrl().split("[?#]")[0];

            // Example: a URL ending in app.zip?sig=x is cut to app.zip, so it is saved in the
            // package download dir as <md5>.zip. A URL ending in neither .zip nor .apk leaves the
            // local path empty.
            if (appPath.endsWith(".zip")) {
                savePath.append(UpdateFileCache.getAppPackageDownloadDir(context))
                        .append(File.separator)
                        .append(appId)
                        .append(".zip");
            } else if (appPath.endsWith(".apk")) {
                savePath.append(UpdateFileCache.getObbDir(context)).append(File.separator).append(appId).append(".apk");
            }
            Logger.i("升级包本地路径：" + savePath.toString());
            updateLocalInfo = new UpdateLocalInfo();
            updateLocalInfo.setRemotePath(serverInfo.getAppUrl());
            updateLocalInfo.setLocalPath(savePath.toString());
            updateLocalInfo.setDownloadStatus(0);
            updateLocalInfo.setUpdateContent(serverInfo.getUpdateHints());
            updateLocalInfo.setNewVersion(version);
            updateLocalInfo.setPreVersion(initiator.getAppVersion());
            updateLocalInfo.setWidgetInstallPath(initiator.getUnzipLocalPath());
            updateLocalInfo.setIsInstall(false);
            updateLocalInfo.setMd5(serverInfo.getPkgMD5());
            updateLocalInfo.setFileSize(serverInfo.getPkgFileSize());
            updateLocalInfo.setUpdateType(serverInfo.getMethod());
            updateLocalInfo.setInstallType(serverInfo.getCompleteTrigger());
            updateLocalInfo.setDownloadNetType(serverInfo.getNetworkRequire());
            // A patch is type 2 and a full package type 1. Patch is checked first, so a reply
            // flagged as both counts as a patch.
            if (serverInfo.isPatch()) {
                updateLocalInfo.setPkgType(2);
            } else if (serverInfo.isUpdated()) {
                updateLocalInfo.setPkgType(1);
            } else {
                //既不更新补丁包，也不更新安装包，（服务器返回的有问题，直接跳过）
                return null;
            }
            // Saved only for a new record. Replies rejected above never reach the database.
            UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);
        }
        return updateLocalInfo;
    }


    private static void showUpdateDialog(Context context, UpdateLocalInfo updateLocalInfo) {
        Intent intent = new Intent(context, CheckVersionDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle paramBundle = new Bundle();
        // The record travels to CheckVersionDialog inside a bundle under these keys.
        // FLAG_ACTIVITY_NEW_TASK lets the dialog be started from a non-activity context.
        paramBundle.putParcelable("KEY_UPGRADE_PACKAGE_INF0", updateLocalInfo);
        intent.putExtra("KEY_PARAMS_BUNDLE", paramBundle);

        context.startActivity(intent);
    }

    /**
     * 手动调用，直接开启下载
     */
    public static void manualStartDownload(Context context, UpdateServerInfo serverInfo, UpdateInitiator initiator) {
        UpdateLocalInfo updateLocalInfo = saveToDatabase(context, serverInfo, initiator);
        if (updateLocalInfo == null) {
            return;
        }
        // The size is refreshed from the server info, so a record reused from the database
        // downloads with the current size.
        updateLocalInfo.setFileSize(serverInfo.getPkgFileSize());
        DownloadInstallManager.downloadAndInstall(context, updateLocalInfo);
    }


}
