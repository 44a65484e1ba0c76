/*
 * Registered as the Weex "camera" module, it takes a photo into the app cache and returns its path
 * to JavaScript. takePicture checks for an Activity context and camera permission, stores the
 * callback under request code 101, makes a file path and hands it to CameraUtil. Without
 * permission it instead opens a dialog that leads to the permission settings. onActivityResult
 * then matches the request code and builds {res, photos} from whether the file now exists.
 * callbackObject invokes the stored callback and removes it.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.weex.camera.util.CameraUtil;
import com.aldemex.weexframe.weex.camera.widget.NotifySetPositioningDialog;

import java.io.File;

import org.solmera.plugin.image.PermissionManager;

@WeexModule(name = "camera")
public class WXCameraModule extends WXModule {
    private final int REQUEST_TAKE_PICTURE = 101;
    /**
     * Callbacks keyed by request code, created on first use; each entry is removed once invoked.
     */
    private SparseArray<JSCallback> jsCallbackMap;
    /**
     * Path of the picture in progress; set before the camera launches and read when the result
     * arrives.
     */
    private String takePicturePath;

    @JSMethod(uiThread = true)
    public void takePicture(JSCallback jsc) {
        if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null)
            return;
        if(!(mWXSDKInstance.getContext() instanceof Activity))
            return;
        // Without camera permission no callback is stored, so JS receives no reply for this call.
        if (!PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext().getApplicationContext(), PermissionManager.CAMERA_PERMISSIONS)) {
            openNotifySetPositioningPermissionsDialog(((Activity)mWXSDKInstance.getContext()), "请打开【相机】开关，并重试拍照操作");
            return;
        }
        if(jsCallbackMap == null) {
            jsCallbackMap = new SparseArray<>();
        }
        jsCallbackMap.put(REQUEST_TAKE_PICTURE, jsc);

        // Photos go under a photo folder in the cache dir, created on first use.
        File path = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath() + "/photo/");
        if (!path.exists())
            path.mkdirs();
        // The millisecond-time name keeps successive shots from overwriting each other.
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        takePicturePath = file.getAbsolutePath();
        CameraUtil.takePicture((Activity) mWXSDKInstance.getContext(), takePicturePath, REQUEST_TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object returnMessage = null;
        switch (requestCode) {
            case REQUEST_TAKE_PICTURE:
                if(resultCode == Activity.RESULT_OK) {
                    returnMessage = takePictureBack();
                } else {
                    // On cancel or failure the stored path is cleared before the reply is built,
                    // so the planned file name is not reported.
                    takePicturePath = "";
                    returnMessage = takePictureBack();
                }
                break;
            default:
                break;

        }
        // Other request codes pass null, but only code 101 ever has a stored callback, so they
        // reach no JS.
        callbackObject(requestCode, returnMessage);
    }
    
    /**
     * Same shape as PhotoPreviewModule.takeBack: res 1 with the path in photos when the file
     * exists, otherwise res 0 and an empty photos array.
     */
    private Object takePictureBack() {
        File file = new File(takePicturePath);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        if (file.exists()) {
            object.put("res", 1);
            array.add(takePicturePath);
        } else {
            object.put("res", 0);
        }
        object.put("photos", array);
        return object;
    }
    
    private void callbackObject(int requestCode, Object object) {
        if (jsCallbackMap == null)
            return;
        JSCallback callback = jsCallbackMap.get(requestCode);
        if (callback != null) {
            // Removed before invoking, so each stored callback fires at most once.
            jsCallbackMap.remove(requestCode);
            callback.invoke(object == null ? "back is null!" : object);
        }
    }

    /**
     * 打开设置权限弹框
     */
    private void openNotifySetPositioningPermissionsDialog(final Activity activity, String content) {
        // The listener sends the user to the app's permission settings, and the dialog cannot be
        // closed by touching outside it.
        NotifySetPositioningDialog notifySetPositioningDialog = new NotifySetPositioningDialog(activity, R.style.camera_notify_positioning_dialog_style, new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {
            @Override
            public void onClickSettingPermissions() {
                PermissionManager.toSettingPermission(activity);
            }
        });
        notifySetPositioningDialog.setNoticeContent(content);
        notifySetPositioningDialog.setCanceledOnTouchOutside(false);
        notifySetPositioningDialog.show();
    }
}
