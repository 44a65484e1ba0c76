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
     * @param isBreakpoint 为 true 时从本地已有文件的长度处续传
     * @param fileSize     服务器没有给出长度时使用的文件大小
     */
    public void addDownloadFile(final boolean isBreakpoint, final String url, final long fileSize,
                                final String localPath, final FileCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(isBreakpoint, url, fileSize, localPath, callback);
            }
        });
    }

    private void download(boolean isBreakpoint, String url, long fileSize, String localPath, FileCallback callback) {
        callback.beforeDownload();
        Response response = null;
        try {
            File file = new File(localPath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long start = isBreakpoint && file.exists() ? file.length() : 0;
            Request.Builder builder = new Request.Builder().url(url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            response = VKHttp.getInstance().getOkHttpClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                callback.onError(-1, response.code(), new IOException("HTTP " + response.code()));
                return;
            }
            if (response.code() != 206) {
                start = 0;
            }
            callback.onStart();
            long contentLength = response.body().contentLength();
            long totalSize = contentLength > 0 ? start + contentLength : fileSize;
            long currentSize = start;
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(file, start > 0);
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
            callback.onSuccess(response);
        } catch (Exception e) {
            callback.onError(-1, response == null ? 0 : response.code(), e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
