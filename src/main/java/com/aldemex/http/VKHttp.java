/*
 * Holds the one OkHttpClient and retry count that every request in the process shares, and hands
 * out PostRequest objects. A PostRequest fetches the client through getInstance at send time, so a
 * client set with setOkHttpClient applies to every request sent after that.
 */
package com.aldemex.http;

import com.aldemex.http.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口，持有共用的 OkHttpClient
 */
public class VKHttp {
    private static VKHttp instance;
    private static final Object lock = new Object();
    private OkHttpClient okHttpClient;
    /**
     * This is read again on each failure, so changing it also affects retries of requests already
     * in flight. With 3, one request is sent at most four times.
     */
    private int retryCount = 3;

    private VKHttp() {
        okHttpClient = new OkHttpClient();
    }

    public static VKHttp getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new VKHttp();
                }
            }
        }
        return instance;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public VKHttp setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /**
     * How many times a failed request is sent again.
     */
    public VKHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
