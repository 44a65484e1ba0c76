/*
 * Handles the local side of upgrades. parseUpdate decides from a check answer whether to prompt. A
 * SQLite table keeps one UpdateLocalInfo row per new version. install unpacks zip packages or
 * launches the system installer for apk files. The database methods are synchronized on the class
 * and reach the table through getDatabase, which caches one helper per application context.
 * install marks a zip row as installed through saveUpdateLocalInfo, and that stops
 * getLastVersionInstallable from offering it again.
 */
package com.aldemex.plugin.update.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;
import com.aldemex.plugin.update.module.UpdateLocalInfo;
import com.aldemex.plugin.update.module.UpdateServerInfo;
import com.aldemex.plugin.update.util.MCCUpdateUtils;
import com.aldemex.plugin.update.util.UpdateLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析检查结果、本地保存升级包信息、安装升级包
 */
public class UpdateTools {
    private static final String TABLE = "update_local_info";
    private static UpdateDatabaseHelper databaseHelper;
    private static Context databaseContext;

    /**
     * 服务器应答 {"code":0,"data":{...}}，data 为 updated 或 patch 时提示更新，其余情况忽略
     */
    public static void parseUpdate(boolean isSuccess, String json, IUpdatePrompter prompter) {
        // With no prompter, the answer is not even parsed.
        if (prompter == null) {
            return;
        }
        UpdateServerInfo serverInfo = null;
        if (isSuccess && !TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                JSONObject data = object.optJSONObject("data");
                // A missing code counts as -1, which is a failure. Only code 0 together with a
                // data object gets parsed.
                if (object.optInt("code", -1) == 0 && data != null) {
                    serverInfo = UpdateServerInfo.parse(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The version must also be non-empty. Example: code 0 with data {version 2.1.0, updated
        // false, patch true} prompts. An empty version, a failed request or unparsable JSON all
        // lead to ignore.
        if (serverInfo != null && !TextUtils.isEmpty(serverInfo.getVersion())
                && (serverInfo.isUpdated() || serverInfo.isPatch())) {
            prompter.update(serverInfo);
        } else {
            prompter.ignore();
        }
    }

    public static synchronized void saveUpdateLocalInfo(Context context, UpdateLocalInfo info) {
        ContentValues values = new ContentValues();
        values.put("new_version", info.getNewVersion());
        values.put("pre_version", info.getPreVersion());
        values.put("remote_path", info.getRemotePath());
        values.put("local_path", info.getLocalPath());
        values.put("widget_install_path", info.getWidgetInstallPath());
        values.put("download_status", info.getDownloadStatus());
        values.put("is_install", info.isInstall() ? 1 : 0);
        values.put("md5", info.getMd5());
        values.put("file_size", info.getFileSize());
        values.put("update_content", info.getUpdateContent());
        values.put("update_type", info.getUpdateType());
        values.put("install_type", info.getInstallType());
        values.put("download_net_type", info.getDownloadNetType());
        values.put("pkg_type", info.getPkgType());
        // new_version is the primary key and a conflict replaces the row, so saving the same
        // version again overwrites the whole row. install relies on this to record isInstall.
        getDatabase(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static synchronized UpdateLocalInfo getUpdateLocalInfo(Context context, String version) {
        Cursor cursor = getDatabase(context).query(TABLE, null, "new_version = ?",
                new String[]{String.valueOf(version)}, null, null, null);
        try {
            return cursor.moveToFirst() ? readInfo(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static synchronized void resetUpdateDatabase(Context context) {
        // Deletes every row, including installed rows and rows still downloading.
        getDatabase(context).delete(TABLE, null, null);
    }

    /**
     * 已下载完成、未安装、且比当前运行的版本新的升级包中版本最高的一个
     */
    public static synchronized UpdateLocalInfo getLastVersionInstallable(Context context) {
        // Stays null if the package lookup fails, and the comparisons below then run against null.
        String appVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateLocalInfo last = null;
        // Status 2 and is_install 0 select rows that finished downloading and are not yet
        // installed, using the codes listed on UpdateLocalInfo.
        Cursor cursor = getDatabase(context).query(TABLE, null, "download_status = ? AND is_install = ?",
                new String[]{"2", "0"}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                UpdateLocalInfo info = readInfo(cursor);
                // A row is kept when it is newer than the version it upgrades from, newer than the
                // running app, and newer than the best row so far. Example with the app at 1.1.0:
                // rows 1.2.0 (from 1.1.0) and 1.3.0 (from 1.2.0) both pass, and 1.3.0 is returned.
                if (MCCUpdateUtils.compareVersion(info.getNewVersion(), info.getPreVersion()) > 0
                        && MCCUpdateUtils.compareVersion(info.getNewVersion(), appVersion) > 0
                        && (last == null || MCCUpdateUtils.compareVersion(info.getNewVersion(), last.getNewVersion()) > 0)) {
                    last = info;
                }
            }
        } finally {
            cursor.close();
        }
        Logger.i("可安装的升级包：" + last);
        return last;
    }

    /**
     * zip 包解压到 widgetInstallPath 后回调 installComplete；apk 交给系统安装器后回调 installNative
     */
    public static void install(Context context, UpdateLocalInfo info, MCCInstallCallback callback) {
        String localPath = info.getLocalPath();
        // Only the extension of localPath decides the branch. A path ending in neither .zip nor
        // .apk does nothing and calls no callback.
        if (localPath.endsWith(".zip")) {
            try {
                unzip(new File(localPath), new File(info.getWidgetInstallPath()));
            } catch (IOException e) {
                e.printStackTrace();
                UpdateLogUtils.addLogToLocal(context, "解压升级包失败:" + e.getMessage());
                // After a failed unpack the row is not marked installed and no callback fires, so
                // the package can still be returned by getLastVersionInstallable.
                return;
            }
            info.setIsInstall(true);
            saveUpdateLocalInfo(context, info);
            UpdateLogUtils.addLogToLocal(context, "安装完成:" + info.getNewVersion() + " -> " + info.getWidgetInstallPath());
            if (callback != null) {
                callback.installComplete(info);
            }
        } else if (localPath.endsWith(".apk")) {
            File file = new File(localPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start from a context that is not an Activity, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7 a file URI can't be handed to another app. The file goes through
                // a FileProvider whose authority is the package name plus .update.provider, and
                // that provider has to be declared for the app. The read grant lets the installer
                // open the file.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            if (callback != null) {
                // This fires as soon as the installer is launched, not when installation finishes.
                // isInstall is left unchanged for apk packages.
                callback.installNative(info);
            }
        }
    }

    private static void unzip(File zipFile, File targetDir) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Each entry name is resolved under targetDir, and a file already there is
                // overwritten.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for each file, because a zip need not list a directory entry
                // before the files inside it.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read on a ZipInputStream returns -1 at the end of the current entry, not at
                    // the end of the archive.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static UpdateLocalInfo readInfo(Cursor cursor) {
        UpdateLocalInfo info = new UpdateLocalInfo();
        // These column names must match the CREATE TABLE in UpdateDatabaseHelper.
        // getColumnIndexOrThrow throws IllegalArgumentException for any column that is missing.
        info.setNewVersion(cursor.getString(cursor.getColumnIndexOrThrow("new_version")));
        info.setPreVersion(cursor.getString(cursor.getColumnIndexOrThrow("pre_version")));
        info.setRemotePath(cursor.getString(cursor.getColumnIndexOrThrow("remote_path")));
        info.setLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("local_path")));
        info.setWidgetInstallPath(cursor.getString(cursor.getColumnIndexOrThrow("widget_install_path")));
        info.setDownloadStatus(cursor.getInt(cursor.getColumnIndexOrThrow("download_status")));
        info.setIsInstall(cursor.getInt(cursor.getColumnIndexOrThrow("is_install")) == 1);
        info.setMd5(cursor.getString(cursor.getColumnIndexOrThrow("md5")));
        info.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("file_size")));
        info.setUpdateContent(cursor.getString(cursor.getColumnIndexOrThrow("update_content")));
        info.setUpdateType(cursor.getInt(cursor.getColumnIndexOrThrow("update_type")));
        info.setInstallType(cursor.getInt(cursor.getColumnIndexOrThrow("install_type")));
        info.setDownloadNetType(cursor.getInt(cursor.getColumnIndexOrThrow("download_net_type")));
        info.setPkgType(cursor.getInt(cursor.getColumnIndexOrThrow("pkg_type")));
        return info;
    }

    private static SQLiteDatabase getDatabase(Context context) {
        Context appContext = context.getApplicationContext();
        // The helper is rebuilt only when a different application context shows up, so callers can
        // pass any Context.
        if (databaseHelper == null || databaseContext != appContext) {
            databaseHelper = new UpdateDatabaseHelper(appContext);
            databaseContext = appContext;
        }
        // The first open creates the table through onCreate.
        return databaseHelper.getWritableDatabase();
    }

    private static class UpdateDatabaseHelper extends SQLiteOpenHelper {

        UpdateDatabaseHelper(Context context) {
            super(context, "mcc_update.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // new_version as primary key gives one row per version and the replace-on-save
            // behaviour.
            db.execSQL("CREATE TABLE " + TABLE + " (new_version TEXT PRIMARY KEY, pre_version TEXT,"
                    + " remote_path TEXT, local_path TEXT, widget_install_path TEXT,"
                    + " download_status INTEGER, is_install INTEGER, md5 TEXT, file_size INTEGER,"
                    + " update_content TEXT, update_type INTEGER, install_type INTEGER,"
                    + " download_net_type INTEGER, pkg_type INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
