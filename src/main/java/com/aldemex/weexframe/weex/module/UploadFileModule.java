/*
 * Uploads one local file to a URL for Weex JavaScript and replies through the caller's callback.
 * uploadFile checks the JSON parameters, then starts a background thread. That thread compresses
 * the file with Luban into the file's own folder, posts it with UploadFileHelper, deletes the
 * compressed copy and packs {res, returnJson} into a Message. MyHandler carries that Message back
 * to its own thread, where handleMessage restores the callback held in msg.obj and invokes it.
 * Missing "file" or "URL" keys get an immediate {res:0}; a non-Activity context gets no reply at
 * all.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.weexframe.net.UploadFileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnRenameListener;

public class UploadFileModule extends WXModule {
    /**
     * Created lazily on the first valid call and bound to the looper of the thread that creates
     * it, which is the UI thread since uploadFile runs there.
     */
    private MyHandler handler;

    /**
     * Latest caller used by callbackObject; handleMessage overwrites it from msg.obj before
     * replying.
     */
    private JSCallback callback;

    private  final int WHAT_UPLOAD_FILE_SUCCESS = 10;

    private  final int WHAT_UPLOAD_FILE_FAIL = 11;

    @JSMethod(uiThread = true)
    public void uploadFile(String params, JSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // Stored here for the immediate {res:0} reply below; the background path carries its
            // callback in msg.obj instead.
            callback = jsCallback;
            JSONObject jsonObject = JSON.parseObject(params);
            if (jsonObject.containsKey("file") && jsonObject.containsKey("URL")) {
                if (handler == null) {
                    handler = new MyHandler(this);
                }
                String reqJson = null;
                if (jsonObject.containsKey("reqJson")) {
                    reqJson = jsonObject.getString("reqJson");
                }
                String uploadPath = jsonObject.getString("file");
                String uploadUrl = jsonObject.getString("URL");
                // An effectively final copy, so the anonymous thread can capture it.
                String finalReqJson = reqJson;
                new Thread() {
                    @Override
                    public void run() {
                        Message message = handler.obtainMessage();
                        // Each upload answers its own caller, even when another one starts meanwhile.
                        message.obj = jsCallback;
                        // Compression runs off the UI thread; a null result means Luban failed or
                        // the file was missing, and the original path is uploaded instead.
                        File file = compressFile(mWXSDKInstance.getContext(), uploadPath);
                        String[] uploadResult;
                        String path;
                        try {
                            path = file == null ? uploadPath : file.getAbsolutePath();
                            uploadResult = UploadFileHelper.uploadFile(uploadUrl, finalReqJson, path);
                            message.what = WHAT_UPLOAD_FILE_SUCCESS;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            message.what = WHAT_UPLOAD_FILE_FAIL;
                            // A missing file is reported in the same two-slot shape, so the code
                            // below needs no special case.
                            uploadResult = new String[]{"false", "file is null"};
                        }
                        // Luban hands back the original itself when it needs no compressing: keep it.
                        if (file != null && !file.getAbsolutePath().equals(new File(uploadPath).getAbsolutePath())) {
                            deleteFileSafely(file);
                        }
                        JSONObject object = new JSONObject();
                        // For example {"true", body} gives res 1, and any other first slot gives
                        // res 0; the second slot goes to JS unchanged.
                        object.put("res", "true".equals(uploadResult[0]) ? 1 : 0);
                        object.put("returnJson", uploadResult[1]);
                        Bundle bundle = new Bundle();
                        // The object travels in the Bundle as a Serializable, which fastjson's
                        // JSONObject implements.
                        bundle.putSerializable("uploadReturn", object);
                        message.setData(bundle);
                        // Sending through the handler moves the reply onto the handler's looper
                        // thread before any callback runs.
                        handler.sendMessage(message);
                    }
                }.start();
            } else {
                // A validation failure replies at once through the stored callback, without
                // starting a thread.
                JSONObject object = new JSONObject();
                object.put("res", 0);
                callbackObject(object);
            }
        }
    }

    private boolean deleteFileSafely(File file) {
        if (file != null) {
            // Moves the file to a name made of the current millisecond time in the same folder,
            // then deletes that name; the return value is the outcome of that delete.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File to = new File(tmpPath);
            file.renameTo(to);
            return to.delete();
        }
        return false;
    }

    private void callbackObject(Object object) {
        // A null result is replaced by a fixed string, so JS always gets a value.
        if (callback != null) callback.invoke(object == null ? "back is null!" : object);
    }

    private void handleMessage(Message msg) {
        // Takes the callback from the message rather than from the field, which a later uploadFile
        // call may have replaced.
        callback = (JSCallback) msg.obj;
        // Both cases forward the same bundle entry; they differ only in the cast.
        switch (msg.what) {
            case WHAT_UPLOAD_FILE_SUCCESS:
                JSONObject object = (JSONObject) msg.getData().getSerializable("uploadReturn");
                callbackObject(object);
                break;
            case WHAT_UPLOAD_FILE_FAIL:
                callbackObject(msg.getData().getSerializable("uploadReturn"));
                break;
        }
    }

    private File compressFile(Context context, String path) {
        List<File> files = null;
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                // ignoreBy(100) leaves files under about 100 KB uncompressed; output goes to the
                // source's folder under a millisecond-time .jpg name.
                files = Luban.with(context)
                        .ignoreBy(100)
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                return System.currentTimeMillis() + ".jpg";
                            }
                        })
                        .setTargetDir(file.getParent())
                        .load(new File(path))
                        .get();
            }
        } catch (IOException e) {
            // Every failure is logged and swallowed, leaving files null.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only one file was loaded, so only the first result is used; a null or empty list gives
        // null.
        if (files != null && files.size() > 0) {
            return files.get(0);
        } else {
            return null;
        }
    }


    private class MyHandler extends Handler {
        /**
         * The weak reference keeps a pending message from holding the module alive.
         */
        private WeakReference<UploadFileModule> mTarget;
        public MyHandler(UploadFileModule o) {
            mTarget = new WeakReference<>(o);
        }
        @Override
        public void handleMessage(Message msg) {
            mTarget.get().handleMessage(msg);
        }

    }

}
