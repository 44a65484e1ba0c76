package com.aldemex.plugin.update.net;

import okhttp3.Response;

/**
 * 文件下载的回调，在下载线程上调用
 */
public interface FileCallback {

    void beforeDownload();

    void onStart();

    void downloadProgress(long currentSize, long totalSize);

    /**
     * 文件已完整写入本地路径
     */
    void onSuccess(Response response);

    /**
     * @param errorCode -1 表示下载失败
     * @param netCode   服务器的 HTTP 状态码，没有应答时为 0
     */
    boolean onError(int errorCode, int netCode, Exception e);
}
