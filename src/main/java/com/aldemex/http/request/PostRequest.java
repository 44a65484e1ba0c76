/*
 * Sends a POST asynchronously on the shared OkHttpClient and reports the outcome to a Callback.
 * execute builds the Request once and starts with a try count of zero. enqueue sends the same
 * Request again after each network failure until the count reaches VKHttp's retry count, then
 * passes the last error on.
 */
package com.aldemex.http.request;

import com.aldemex.http.VKHttp;
import com.aldemex.http.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 请求，在共用的 OkHttpClient 上异步发送
 */
public class PostRequest {
    private final String url;
    private RequestBody requestBody;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public void execute(Callback callback) {
        // upRequestBody has to be called before execute, because the body is taken as it stands at
        // this point.
        Request request = new Request.Builder().url(url).post(requestBody).build();
        enqueue(request, callback, 0);
    }

    private void enqueue(final Request request, final Callback callback, final int tried) {
        VKHttp.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only failures with no answer at all are retried. An answer with an error status
                // goes to onResponse and is not retried. With a retry count of 3, tries 0 to 2
                // send again and try 3 reports the error.
                if (tried < VKHttp.getInstance().getRetryCount()) {
                    enqueue(request, callback, tried + 1);
                } else if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the callback checks, so a failure while reading it
                    // goes to onError through the catch below.
                    String body = response.body().string();
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(new IOException("HTTP " + response.code() + ": " + body));
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                } finally {
                    // Closing here releases the response on every path, including when there is no
                    // callback.
                    response.close();
                }
            }
        });
    }
}
