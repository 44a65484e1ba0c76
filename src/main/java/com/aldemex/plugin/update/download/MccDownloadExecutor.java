/*
 * Runs file downloads on one background thread, so downloads queued by addDownloadFile run one at
 * a time, in the order they were added. Each download streams a plain GET on the shared VKHttp
 * client into localPath. It calls FileCallback in this order: beforeDownload, onStart,
 * downloadProgress for each chunk read, then onSuccess. onError ends the sequence at whatever
 * point the download fails.
 */
package com.aldemex.plugin.update.download;

import com.aldemex.http.VKHttp;
import com.aldemex.plugin.update.net.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 在后台线程依次下载文件
 */
public class MccDownloadExecutor {
    private static MccDownloadExecutor instance;
    private static final Object lock = new Object();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private MccDownloadExecutor() {
    }

    public static MccDownloadExecutor getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MccDownloadExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * @param isBreakpoint 断点续传；调用方都传 false，总是从头下载
     * @param fileSize     服务器没有给出长度时使用的文件大小
     */
    public void addDownloadFile(final boolean isBreakpoint, final String url, final long fileSize,
                                final String localPath, final FileCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, fileSize, localPath, callback);
            }
        });
    }

    private void download(String url, long fileSize, String localPath, FileCallback callback) {
        callback.beforeDownload();
        Response response = null;
        try {
            File file = new File(localPath);
            File parent = file.getParentFile();
            // Missing parent directories are created first, so the FileOutputStream below can open
            // the file.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            response = VKHttp.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx answer ends the download here, before onStart, and its status is passed as
            // netCode.
            if (!response.isSuccessful()) {
                callback.onError(-1, response.code(), new IOException("HTTP " + response.code()));
                return;
            }
            callback.onStart();
            long contentLength = response.body().contentLength();
            // OkHttp reports -1 when the length is unknown, and then the caller's fileSize is
            // used. For example, with length -1 and fileSize 5000000, progress climbs from 0
            // toward 5000000.
            long totalSize = contentLength > 0 ? contentLength : fileSize;
            long currentSize = 0;
            InputStream in = response.body().byteStream();
            // The stream opens without append, so earlier content at localPath is replaced from
            // the first byte.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    currentSize += len;
                    callback.downloadProgress(currentSize, totalSize);
                }
            } finally {
                out.close();
            }
            // The finally below closes the response only after onSuccess returns, so onSuccess
            // must read anything it needs from the response before it returns.
            callback.onSuccess(response);
        } catch (Exception e) {
            // This also catches exceptions thrown from onStart, downloadProgress and onSuccess.
            // netCode is 0 when no response arrived.
            callback.onError(-1, response == null ? 0 : response.code(), e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
