/*
 * A Weex module that lets JavaScript create QR code images and scan QR codes. Each request stores
 * its JS callback in a sparse array under CREATE_QR_CODE or SCAN_QR_CODE, and callbackObject later
 * invokes and removes it, so a second request of the same kind made before the first answers
 * replaces the earlier callback. Creation runs on a worker thread that writes or reuses a cached
 * PNG and posts the result through a handler back to handleMessage. Scanning asks for the camera
 * permission when needed, starts the scan activity for a result, and answers from onActivityResult
 * or from a refused permission.
 */
package org.solmera.plugin.QR;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.aldemex.weexframe.weex.camera.widget.NotifySetPositioningDialog;

import org.solmera.plugin.QR.activity.QRCodeScanActivity;
import org.solmera.plugin.image.PermissionManager;

/**
 * JavaScript reaches this module by the registered name wxQRCode.
 */
@WeexModule(name = "wxQRCode")
public class WXQRCodeModule extends WXModule {

    /**
     * CREATE_QR_CODE and SCAN_QR_CODE are both keys in jsCallbackMap, and CREATE_QR_CODE is also
     * the what value of the creation message.
     */
    private final int CREATE_QR_CODE = 101;
    private final int SCAN_QR_CODE = 102;
    /**
     * These codes are compared against incoming request codes, so only this module's scan and
     * permission results are handled.
     */
    private final int REQUEST_CODE_SCAN_QR = 999;
    private final int REQUEST_GET_SYSTEM_CAMERA_PERMISSION = 1001;

    private final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Created lazily on the first createQRCode call; scan requests never use it.
     */
    private MyHandler handler;

    /**
     * Holds at most one pending callback per request kind, and the initial capacity of 2 matches
     * the two keys.
     */
    private SparseArray<JSCallback> jsCallbackMap;

    /**
     * 二维码生成函数
     * JSON内容包含:
     * width 宽度
     * height 高度
     * content 需要生成二维码的内容
     *
     * @param data         json数据
     * @param jsCallback
     */
    @JSMethod(uiThread = true)
    public void createQRCode(String data,JSCallback jsCallback) {
        // A missing width or height keeps its 300 default.
        int width=300,height=300;
        // content stays null if parsing throws or the content key is missing, and either case
        // leads to the res 0 reply below.
        String content=null;
        try {
            JSONObject object = JSON.parseObject(data);
            width = object.containsKey("width") ? object.getIntValue("width") : width;
            height = object.containsKey("height") ? object.getIntValue("height") : height;
            content = object.getString("content");
        }catch (Exception e){
            e.printStackTrace();
        }
        // This early reply goes straight to the callback without storing it, and its path field
        // carries a text message instead of a file path.
        if(content==null){
            JSONObject object=new JSONObject();
            object.put("res",0);
            object.put("path","内容为空");
            jsCallback.invoke(object);
            return;
        }

        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(2);
        }
        jsCallbackMap.put(CREATE_QR_CODE, jsCallback);
        // The handler must exist before create starts its thread, because that thread posts its
        // result through it.
        if (handler == null) {
            handler = new MyHandler(this);
        }
        create(width, height, content);
    }


    @JSMethod(uiThread = true)
    public void scanQRCode(JSCallback jsCallback){
        if (jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>(2);
        }
        jsCallbackMap.put(SCAN_QR_CODE, jsCallback);
        // The callback stays stored until the permission result or the scan activity result calls
        // scanBack.
        getSystemCameraPermissions();
    }

    private void getSystemCameraPermissions() {
        // Below Android 6.0, permissions are granted at install time, so the scanner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),PermissionManager.CAMERA_PERMISSIONS)) {
                launchAction();
            } else {
                // Casts the Weex context to Activity, and the answer arrives in
                // onRequestPermissionsResult with REQUEST_GET_SYSTEM_CAMERA_PERMISSION.
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), PermissionManager.CAMERA_PERMISSIONS,
                        REQUEST_GET_SYSTEM_CAMERA_PERMISSION);
            }
        } else {
            launchAction();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_SYSTEM_CAMERA_PERMISSION) {
            // Checks the current permission state again instead of reading grantResults.
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),PermissionManager.CAMERA_PERMISSIONS)) {
                launchAction();
            } else {
                // On refusal the JS side first gets res 0 with an empty result, and then a dialog
                // offers to open the app settings.
                scanBack(false, "");
                openNotifySetPermissionsDialog((Activity) mWXSDKInstance.getContext(), "请打开\u3010相机\u3011开关，并重试拍照操作");
            }
        }
    }

    private void launchAction() {
        // The scan result comes back through onActivityResult with REQUEST_CODE_SCAN_QR.
        Intent intent=new Intent(mWXSDKInstance.getContext(),QRCodeScanActivity.class);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,REQUEST_CODE_SCAN_QR);
    }

    private void create(final int width, final int height, final String content) {
        new Thread() {
            @Override
            public void run() {
                // This runs off the UI thread. The file name is the MD5 of the content with the
                // size, so the same content at the same size reuses a cached PNG.
                String path=mWXSDKInstance.getContext().getCacheDir().getAbsolutePath();
                // For content abc at 300 by 300, the path is the cache directory, the 32-digit hex
                // MD5 of abc, and _300x300.png.
                path=path+ File.separator+md5(content)+"_"+width+"x"+height+".png";
                boolean res=true;
                // 获得一个唯一的文件路径
                File file=new File(path);
                // An existing file counts as success without being regenerated, so res stays true.
                if (!file.exists()) {
                    res=QRCodeUtil.createQRCodeSaveFile(content,width,height,path);
                }
                // The message carries the request kind, the success flag as 1 or 0, and the path
                // to handleMessage on the handler's thread.
                Message message = handler.obtainMessage();
                message.arg1 = res ? 1 : 0;
                message.obj = path;
                message.what = CREATE_QR_CODE;
                handler.sendMessage(message);
            }
        }.start();
    }

    private void handleMessage(Message message) {
        // Only creation results pass through the handler, while scan results are answered
        // directly.
        if(message.what==CREATE_QR_CODE){
            JSONObject object=new JSONObject();
            if(message.arg1==1){
                object.put("res",1);
                object.put("path",message.obj);
            }else{
                object.put("res",0);
                object.put("path","");
            }
            callbackObject(CREATE_QR_CODE,object);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan answers res 0.
        if(requestCode==REQUEST_CODE_SCAN_QR){
            if(resultCode!=Activity.RESULT_OK || data==null){
                scanBack(false,"");
            }else{
                Bundle bundle=data.getExtras();
                if(bundle==null) {
                    scanBack(false, "");
                }else{
                    // Reads the text under the scan_result key, and a missing value gives res 0
                    // with a null result.
                    String result=bundle.getString("scan_result");
                    scanBack(result != null, result);
                }
            }
        }
    }
    /**
     * Every scan outcome replies with res 1 or 0 plus the result text, which uses up the stored
     * scan callback.
     */
    private void scanBack(boolean res,String result){
        JSONObject object=new JSONObject();
        object.put("res",res? 1 : 0);
        object.put("result",result);
        callbackObject(SCAN_QR_CODE,object);
    }

    private void callbackObject(int key,Object data){
        if(jsCallbackMap==null){
            return;
        }
        // The callback is removed before it is invoked, so each stored callback answers once and a
        // later result with no pending request is dropped.
        JSCallback jsCallback=jsCallbackMap.get(key);
        if(jsCallback!=null){
            jsCallbackMap.remove(key);
            jsCallback.invoke(data==null?"back is null!":data);
        }
    }

    // Lowercase hex MD5 of the string, used as the cache file name
    private String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff maps the signed byte to 0 through 255, and the padding below
                // keeps two digits per byte, so byte 0x0a becomes 0a and the 16 digest bytes give
                // 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    result.append("0");
                }
                result.append(temp);
            }

            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, the raw string is returned and becomes part of the file name.
        return str;
    }

    private boolean checkPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean res = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    res = false;
                    break;
                }
            }
            return res;
        }
        return true;
    }

    private void openNotifySetPermissionsDialog(Context context, String content) {
        NotifySetPositioningDialog notifySetPermissionsDialog = new NotifySetPositioningDialog(context, R.style.QR_set_permissions_dialog_style, new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
            @Override
            public void onClickSettingPermissions() {
                openSetting();
            }
        });
        notifySetPermissionsDialog.setNoticeContent(content);
        // Touching outside does not close the dialog, and its settings button leads to
        // openSetting.
        notifySetPermissionsDialog.setCanceledOnTouchOutside(false);
        notifySetPermissionsDialog.show();
    }

    // 打开系统设置
    private void openSetting() {
        // Does nothing unless the current context is an Activity.
        if (mWXSDKInstance.getContext() == null || !(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        // Opens this app's details page in system settings, addressed by a package URI built from
        // the context's package name.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri packageUri = Uri.fromParts("package", mWXSDKInstance.getContext().getPackageName(), null);
        localIntent.setData(packageUri);
        mWXSDKInstance.getContext().startActivity(localIntent);
    }

    /**
     * A handler created without a looper binds to the creating thread's looper, which is the UI
     * thread here, so replies from create's worker thread are handled there.
     */
    private class MyHandler extends Handler {

        private WeakReference<WXQRCodeModule> weakReference;

        public MyHandler(WXQRCodeModule wxModule) {
            weakReference = new WeakReference<WXQRCodeModule>(wxModule);
        }

        @Override
        public void handleMessage(Message msg) {
            weakReference.get().handleMessage(msg);
        }
    }
}
