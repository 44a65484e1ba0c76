/*
 * Runs a downloaded update from start to install: downloadAndInstall hands the remote package to
 * MccDownloadExecutor, and its FileCallback drives the rest. Download status is saved as 1 at
 * start, 2 on success and -1 on failure. Each step is reported three ways: a progress
 * notification, local broadcasts and the widget callback taken from UpdateManager. A finished
 * download is verified first, then downloadComplete and installUpgradePackage save the record and
 * install it. The static notification and notificationManager fields are shared by every download:
 * createDownloadNotification sets them and closeNotification reads them.
 */
package com.aldemex.plugin.update.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.R;
import com.aldemex.plugin.update.download.MccDownloadExecutor;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.net.FileCallback;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.plugin.update.util.UpdateLogUtils;

import java.io.File;

import okhttp3.Response;

public class DownloadInstallManager {
    /**
     * Rebuilt on each progress change and reused by closeNotification, so only the last built
     * notification is kept.
     */
    private static Notification notification;
    private static NotificationManager notificationManager;
    /**
     * Fixed id, so each notify replaces the previous progress notification instead of stacking new
     * ones.
     */
    private static final int NOTIFICATION_ID = 8888;
    private static final String NOTIFICATION_CHANNEL_ID = "aldemex_update_notification_channel_id";
    private static final String NOTIFICATION_CHANNEL_NAME = "aldemex_update_notification_channel_name";

    /**
     * 立即静默下载后安装（不经过提示）
     */

    public static void downloadAndInstall(final Context context, final UpdateLocalInfo updateLocalInfo) {
        Logger.i("downloadFile 下载升级的安装包 升级版本:" + updateLocalInfo.getNewVersion()
                + " 当前版本：" + updateLocalInfo.getPreVersion()
                + " 下载状态:" + updateLocalInfo.getDownloadStatus());
        // Status 1 marks the package as downloading and is saved before the download is queued, so
        // the stored record already shows it if the process stops partway.
        updateLocalInfo.setDownloadStatus(1);
        UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);


        MccDownloadExecutor.getInstance().addDownloadFile(
                false,
                updateLocalInfo.getRemotePath(),
                updateLocalInfo.getFileSize(),
                updateLocalInfo.getLocalPath(), new FileCallback() {

                    // Last whole percentage shown. Progress events that round to the same value
                    // are dropped, so the notification and broadcasts change at most once per
                    // percent.
                    int preDownloadApkProgress = 0;

                    @Override
                    public void beforeDownload() {
                        // Reset to 0 so a restarted download begins its notification and
                        // ACTION_DOWNLOAD_PROGRESS broadcast at 0%.
                        preDownloadApkProgress = 0;
                        createDownloadNotification(context, updateLocalInfo, preDownloadApkProgress);

                        Intent downloadIntent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                        downloadIntent.putExtra("KEY_PROGRESS", preDownloadApkProgress);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadIntent);
                    }

                    @Override
                    public void onSuccess(Response response) {
                        // Verifies the finished file before install. The server MD5 decides when
                        // present; otherwise the declared size is only a lower bound on the file
                        // length.
                        String fileMD5 = MCCUpdateUtils.getFileMD5(new File(updateLocalInfo.getLocalPath()));

                        String logStr = new StringBuilder("downloadFile 下载完成，服务器上说的MD5:").append(updateLocalInfo.getMd5())
                                .append(" 本地MD5：").append(fileMD5)
                                .append("\n").append("服务器上说的大小：").append(updateLocalInfo.getFileSize())
                                .append("  实际下载文件大小：").append(new File(updateLocalInfo.getLocalPath()).length()).toString();

                        Logger.e(logStr);
                        UpdateLogUtils.addLogToLocal(context, logStr);
                        // Example: if no MD5 is given and the declared size is 1000 while the file
                        // holds 900 bytes, onError runs and nothing is installed. A file larger
                        // than declared passes.
                        if (!TextUtils.isEmpty(updateLocalInfo.getMd5())) {
                            if (!updateLocalInfo.getMd5().equals(fileMD5)) {
                                // Failure goes through onError itself, so a corrupt file gets the
                                // same status -1, broadcasts, callback and notification removal as
                                // a network error.
                                onError(-1, 0, new Exception("下载的安装包不完整"));
                                return;
                            }
                        } else {
                            if (updateLocalInfo.getFileSize() > new File(updateLocalInfo.getLocalPath()).length()) {
                                onError(-1, 0, new Exception("下载的安装包不完整"));
                                return;
                            }
                        }
                        // Installs before the notification is closed. downloadComplete saves
                        // status 2 and starts installation through installUpgradePackage.
                        downloadComplete(context, updateLocalInfo);
                        closeNotification();
                    }

                    @Override
                    public boolean onError(int errorCode, int netCode, Exception e) {
                        Logger.i("downloadFile 下载失败:" + e.getMessage());
                        UpdateLogUtils.addLogToLocal(context, "downloadFile 下载失败:" + e.getMessage());
                        e.printStackTrace();
                        Intent intent = new Intent("MCC_DOWNLOAD_TEST_FAIL");
                        // Sends a fixed text when the exception carries no message, so receivers
                        // never get a null "msg" extra.
                        intent.putExtra("msg", e.getMessage() == null ? "e.getMessage() is null" : e.getMessage());
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(intent);
                        // Status -1 is saved so the stored record shows the failure.
                        // ACTION_DOWNLOAD_FAIL is then sent for listeners of this flow.
                        updateLocalInfo.setDownloadStatus(-1);
                        UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);
                        Intent downloadIntent = new Intent("ACTION_DOWNLOAD_FAIL");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadIntent);

                        // The widget callback is read from the UpdateManager singleton at failure
                        // time, so it is whichever callback the latest checkVersion set, and it
                        // may be null.
                        MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
                        Logger.i("更新回调，callback:" + callback);
                        if (callback != null) {
                            callback.downloadFail(updateLocalInfo);
                        }
                        closeNotification();
                        return false;
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize) {
                        Logger.i("downloadProgress currentSize：" + currentSize + " " + totalSize);
                        // A total of 0 would make the percentage divide by zero, so the event is
                        // skipped.
                        if (totalSize == 0) {
                            return;
                        }
                        // Computed in long before the int cast, so large sizes do not overflow.
                        // Example: 512 of 2048 bytes gives 100*512/2048 = 25.
                        int percentage = (int) (100 * currentSize / totalSize);
                        if (preDownloadApkProgress == percentage) {
                            return;
                        }

                        MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
                        if (callback != null) {
                            callback.downloadProgress(currentSize, totalSize);
                        }

                        // Stored before the notification is rebuilt, so the next event with the
                        // same percentage returns early.
                        preDownloadApkProgress = percentage;


                        createDownloadNotification(context, updateLocalInfo, preDownloadApkProgress);

                        Intent downloadIntent = new Intent("ACTION_DOWNLOAD_PROGRESS");
                        downloadIntent.putExtra("KEY_PROGRESS", preDownloadApkProgress);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(downloadIntent);
                    }

                    @Override
                    public void onStart() {
                    }
                });

    }

    /**
     * 下载完成后处理
     */
    public static void downloadComplete(final Context context, UpdateLocalInfo updateLocalInfo) {
        // Status 2 with isInstall false marks the package as downloaded and not yet installed. The
        // record is saved after the database reset so this record is kept.
        updateLocalInfo.setDownloadStatus(2);
        updateLocalInfo.setIsInstall(false);
        UpdateTools.resetUpdateDatabase(context);
        UpdateTools.saveUpdateLocalInfo(context, updateLocalInfo);
        UpdateTools.getLastVersionInstallable(context);
        // Installation uses the widget callback currently held by UpdateManager.
        installUpgradePackage(context, updateLocalInfo);
    }

    /**
     * Does nothing if no notification was ever created. On Android O and later it also deletes the
     * channel, which createDownloadNotification recreates on the next call.
     */
    private static void closeNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
            }
        }
    }

    /**
     * Called once at download start and again on each percentage change. It sets the shared static
     * fields that closeNotification later uses to cancel the notification.
     */
    private static void createDownloadNotification(final Context context, UpdateLocalInfo updateLocalInfo, int percentage) {
        notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));


        // Android O and later require a channel for the notification to be shown, so one is
        // created on each call before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    /* 设置通知的标题*/
                    .setContentTitle("准备下载...")
                    /* 设置通知的内容*/
                    .setContentText("准备下载...")
                    /* 设置通知产生的时间，会在通知信息里显示*/
                    .setWhen(System.currentTimeMillis())
                    /* 设置通知的小图标*/
                    .setSmallIcon(context.getApplicationInfo().icon)
                    /* 请注意通知的图标，这个很重要,必须要设置*/
                    .setAutoCancel(true);

            notification = builder.build();
            // Set to alert only once so repeated updates under the same id do not sound or vibrate
            // again. This replaces any flags the builder set.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        } else {
            // 通知图标
            int icon = context.getApplicationInfo().icon;
            notification = new Notification();
            notification.icon = icon;
            notification.tickerText = "准备下载...";
            notification.when = System.currentTimeMillis();
            // Before Android O the notification is built directly and marked not clearable by the
            // user.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }

        // A custom layout shows the progress bar and percentage text. It replaces the content view
        // on both branches.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.update_notification_download);
        views.setImageViewResource(R.id.icon_iv, context.getApplicationInfo().icon);
        views.setTextViewText(R.id.title_tv, "正在下载中");
        views.setProgressBar(R.id.progress_pb, 100, percentage, false);
        views.setTextViewText(R.id.content_tv, percentage + "%");
        notification.contentView = views;
        // Reusing NOTIFICATION_ID updates the one existing notification in place.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Uses the widget callback held by the UpdateManager singleton, which may be null.
     */
    public static void installUpgradePackage(Context context, UpdateLocalInfo upgradePackageInfo) {
        MCCInstallCallback callback = UpdateManager.getInstance().getInstallWidgetCallback();
        installUpgradePackage(context, upgradePackageInfo, callback);
    }


    public static void installUpgradePackage(Context context, UpdateLocalInfo upgradePackageInfo,
                                             MCCInstallCallback installCallback) {
        try {
            // A patch marked to install on next start is not installed now; the callback is told
            // to stop instead.
            if (upgradePackageInfo.isPatch() && upgradePackageInfo.isInstallNextStart()) {
                if (installCallback != null)
                    installCallback.stopInstall(upgradePackageInfo);
                return;
            }
            // The update database is reset only after install returns normally; an exception skips
            // the reset.
            UpdateTools.install(context, upgradePackageInfo, installCallback);
            UpdateTools.resetUpdateDatabase(context);
        } finally {
            Logger.i("发送关闭更新框广播");
            Intent updateDialogIntent = new Intent("ACTION_CLOSE_DIALOG");
            LocalBroadcastManager.getInstance(context).sendBroadcast(updateDialogIntent);
        }
    }

}
