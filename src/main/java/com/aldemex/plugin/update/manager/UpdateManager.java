/*
 * Lazily created singleton that runs the update check. It holds the install callback and the
 * prompter that a check reports to, and both are replaced by later setters. check posts the
 * initiator's JSON with OkHttp and passes the reply, or a failure, to UpdateTools.parseUpdate
 * together with the prompter. The call is asynchronous, so the prompter is read when the response
 * arrives.
 */
package com.aldemex.plugin.update.manager;

import com.orhanobut.logger.Logger;
import com.aldemex.plugin.update.entry.UpdateInitiator;
import com.aldemex.plugin.update.impl.IUpdatePrompter;
import com.aldemex.plugin.update.impl.MCCInstallCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 版本更新工具
 */
public class UpdateManager {
    private static UpdateManager manager = null;
    private final static Object lock = new Object();

    private UpdateManager() {

    }

    /**
     * 单例模式获取更新action
     */
    public static UpdateManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // null test stops two threads from both creating one.
        if (manager == null) {
            synchronized (lock) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        return manager;
    }

    /**
     * Shared with DownloadInstallManager, which reads it on each download failure, progress change
     * and install.
     */
    private MCCInstallCallback installCallback;
    private IUpdatePrompter prompter;

    UpdateManager setPrompter(IUpdatePrompter prompter) {
        this.prompter = prompter;
        return this;
    }

    public UpdateManager setInstallWidgetCallback(MCCInstallCallback callback) {
        installCallback = callback;
        return this;
    }

    public MCCInstallCallback getInstallWidgetCallback() {
        return installCallback;
    }

    void check(UpdateInitiator updateInitiator) {
        // A new client is built for each check, with 10-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        String params = updateInitiator.toJsonString();
        Logger.i("请求参数:" + params + "\nUrl:" + updateInitiator.getServerUrl());

        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);

        okHttpClient.newCall(new Request.Builder()
                .url(updateInitiator.getServerUrl())
                .post(body)
                .build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // A network failure is passed on as an unsuccessful parse with no JSON, so
                        // the prompter is handled the same way as for an unreadable body.
                        UpdateTools.parseUpdate(false, null, prompter);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                        try {
                            // The body is read as a string in one go. An IOException while reading
                            // is handled like a network failure.
                            String json = response.body().string();
                            Logger.i("check back:\n" + json);
                            UpdateTools.parseUpdate(true, json, prompter);
                        } catch (IOException e) {
                            e.printStackTrace();
                            UpdateTools.parseUpdate(false, null, prompter);
                        }

                    }
                });
    }

}
