/*
 * Record of one upgrade package. UpdateTools stores it as a table row, and it is passed between
 * components as a Parcelable, for example to CheckVersionDialog inside an intent bundle. The
 * integer codes on the fields drive the is helpers. The extension of localPath decides how
 * UpdateTools.install treats the package, and widgetInstallPath is where a zip package is
 * unpacked.
 */
package com.aldemex.plugin.update.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地保存的升级包信息
 */
public class UpdateLocalInfo implements Parcelable {
    /**
     * Primary key of the local table, so there is one row per new version.
     */
    private String newVersion;
    /**
     * The version this package upgrades from. getLastVersionInstallable only offers packages whose
     * newVersion compares above it.
     */
    private String preVersion;
    private String remotePath;
    /**
     * Its ending, .zip or .apk, chooses the install branch.
     */
    private String localPath;
    private String widgetInstallPath;
    /**
     * 0 未下载，1 下载中，2 下载完成，-1 下载失败
     */
    private int downloadStatus;
    /**
     * Set to true and saved after a zip package is unpacked. That removes the row from
     * getLastVersionInstallable's results.
     */
    private boolean isInstall;
    private String md5;
    private long fileSize;
    private String updateContent;
    /**
     * 服务器的 method：0 提示更新，1 强制更新，2 静默更新
     */
    private int updateType;
    /**
     * 服务器的 completeTrigger：0 立即安装，1 下次启动时安装
     */
    private int installType;
    private int downloadNetType;
    /**
     * 1 完整包，2 补丁包
     */
    private int pkgType;

    public UpdateLocalInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Changing one side
     * without the other shifts every later value.
     */
    protected UpdateLocalInfo(Parcel in) {
        newVersion = in.readString();
        preVersion = in.readString();
        remotePath = in.readString();
        localPath = in.readString();
        widgetInstallPath = in.readString();
        downloadStatus = in.readInt();
        // The boolean travels as one byte, 1 or 0.
        isInstall = in.readByte() != 0;
        md5 = in.readString();
        fileSize = in.readLong();
        updateContent = in.readString();
        updateType = in.readInt();
        installType = in.readInt();
        downloadNetType = in.readInt();
        pkgType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newVersion);
        dest.writeString(preVersion);
        dest.writeString(remotePath);
        dest.writeString(localPath);
        dest.writeString(widgetInstallPath);
        dest.writeInt(downloadStatus);
        dest.writeByte((byte) (isInstall ? 1 : 0));
        dest.writeString(md5);
        dest.writeLong(fileSize);
        dest.writeString(updateContent);
        dest.writeInt(updateType);
        dest.writeInt(installType);
        dest.writeInt(downloadNetType);
        dest.writeInt(pkgType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are needed.
        return 0;
    }

    public static final Creator<UpdateLocalInfo> CREATOR = new Creator<UpdateLocalInfo>() {
        @Override
        public UpdateLocalInfo createFromParcel(Parcel in) {
            return new UpdateLocalInfo(in);
        }

        @Override
        public UpdateLocalInfo[] newArray(int size) {
            return new UpdateLocalInfo[size];
        }
    };

    /**
     * These four helpers test the codes listed on updateType, pkgType and installType, and any
     * other value makes them false. For example, updateType 0 is neither silent nor forced.
     */
    public boolean isSilenceUpdate() {
        return updateType == 2;
    }

    public boolean isForceUpdate() {
        return updateType == 1;
    }

    public boolean isPatch() {
        return pkgType == 2;
    }

    public boolean isInstallNextStart() {
        return installType == 1;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getPreVersion() {
        return preVersion;
    }

    public void setPreVersion(String preVersion) {
        this.preVersion = preVersion;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getWidgetInstallPath() {
        return widgetInstallPath;
    }

    public void setWidgetInstallPath(String widgetInstallPath) {
        this.widgetInstallPath = widgetInstallPath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getInstallType() {
        return installType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public int getDownloadNetType() {
        return downloadNetType;
    }

    public void setDownloadNetType(int downloadNetType) {
        this.downloadNetType = downloadNetType;
    }

    public int getPkgType() {
        return pkgType;
    }

    public void setPkgType(int pkgType) {
        this.pkgType = pkgType;
    }

    @Override
    public String toString() {
        // Only some of the fields are printed, and this is the text getLastVersionInstallable
        // logs.
        return "UpdateLocalInfo{newVersion=" + newVersion + ", preVersion=" + preVersion
                + ", localPath=" + localPath + ", downloadStatus=" + downloadStatus
                + ", isInstall=" + isInstall + ", pkgType=" + pkgType + "}";
    }
}
