/*
 * Exposes media picking and image preview to Weex scripts, with both gated behind storage
 * permission. Picker calls go through open, which saves the callback under REQUEST_IMAGE_PICKER
 * and keeps the type and count in fields. If permission is missing it asks the system, and
 * onRequestPermissionsResult replays launchAction with those saved values. The picker answers
 * through onActivityResult, which builds a {res, photos} object and hands it once to the stored
 * callback. Preview follows the same pattern: it saves the list and index so that the permission
 * reply can rerun previewForIndex.
 */
package org.solmera.plugin.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.plugin.annotation.WeexModule;
import com.aldemex.weexframe.weex.camera.widget.NotifySetPositioningDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;

import org.solmera.plugin.image.media.Matisse;
import org.solmera.plugin.image.media.MimeType;
import org.solmera.plugin.image.media.PhotoPreview;
import org.solmera.plugin.image.media.SelectionCreator;
import org.solmera.plugin.image.media.engine.impl.GlideEngine;

/**
 *功能描述：图片、视频选择与图片预览
 *       仅选择图片 openImagePicker(photoCount, callback)
 *       视频、图片、混合 openImageVideoPicker(type, photoCount, callback)
 *       预览图片 preview(photos)
 *            previewForIndex(photos, index)
 */
@WeexModule(name = "image")
public class WXImageModule extends WXModule {
    /**请求码**/
    private static final int REQUEST_IMAGE_PICKER = 8888;
    /**
     * These request codes tell onRequestPermissionsResult whether to resume a picker launch or a
     * preview.
     */
    private static final int REQUEST_GET_PERMISSION_OPEN = 8889;
    private static final int REQUEST_GET_PERMISSION_PREVIEW = 8890;

    /**
     * Holds pending script callbacks keyed by request code. Only REQUEST_IMAGE_PICKER is ever
     * stored, so a second picker call replaces the first callback, and the first is then never
     * answered.
     */
    private SparseArray<JSCallback> jsCallbackMap;

    /**资源类型，1 仅图片、2仅视屏、3图片和视屏*/
    private int mType = 1;
    /**默认选择图片数量*/
    private int mPhotoCount = 9;


    /**
     * Preview arguments are kept so the permission reply can rerun the preview with the same
     * photos and index.
     */
    private Object mParams;
    private int mShowIndex;


    /**
     * 仅选择图片
     * @param photoCount
     * @param callback {res:1成功 0失败,photos:[0:图片地址（value）] }
     */
    @JSMethod(uiThread = true)
    public void openImagePicker(int photoCount, JSCallback callback) {
        // Type 1 selects images only.
        open(1, photoCount, callback);
    }

    /**
     * 选择媒体，必要时先申请存储权限
     * @param type 资源类型，1 仅图片、2仅视屏、3图片和视屏
     * @param photoCount 最多选择数量
     * @param callback {res:1成功 0失败,photos:[0:图片地址（value）] }
     */
    private void open(int type, int photoCount, JSCallback callback) {
        // Without an Activity context there is nothing to launch from or to request permissions
        // on, so the call returns and the callback is never invoked.
        if(mWXSDKInstance == null || mWXSDKInstance.getContext() == null) return;
        if(!(mWXSDKInstance.getContext() instanceof Activity)) {
            return;
        }
        if(jsCallbackMap == null) jsCallbackMap = new SparseArray<JSCallback>();
        jsCallbackMap.put(REQUEST_IMAGE_PICKER, callback);
        // These are kept in fields because the permission reply arrives later in
        // onRequestPermissionsResult, which has no other way to know what was asked for.
        this.mType = type;
        this.mPhotoCount = photoCount;
        //判断当前版本是否不低于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The system dialog is asynchronous, so when permission is missing the launch
            // continues in onRequestPermissionsResult under REQUEST_GET_PERMISSION_OPEN.
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {
                launchAction(type, photoCount);
            } else {
                //若没有授权，会弹出一个对话框(这个对话框样式由系统决定)
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS,
                        REQUEST_GET_PERMISSION_OPEN);
            }
        } else {
            launchAction(type, photoCount);
        }
    }

    /**
     * 仅选择媒体
     * @param type 资源类型，1 仅图片、2仅视屏、3图片和视屏
     * @param photoCount 最多选择数量
     * @param callback {res:1成功 0失败,photos:[0:图片地址（value）] }
     */
    @JSMethod(uiThread = true)
    public void openImageVideoPicker(int type, int photoCount, JSCallback callback) {
        open(type, photoCount, callback);
    }

    /**
     * Types other than 1, 2 and 3 fall back to images only.
     */
    private void launchAction(int type, int photoCount) {
        Matisse matisse = Matisse.from((Activity) mWXSDKInstance.getContext());
        SelectionCreator creator;

        // Each branch only picks the MIME set and whether other media kinds are hidden; for
        // example, type 3 chooses all types and shows them mixed.
        if (type == 1) {
            creator = matisse
                    //选择资源类型
                    .choose(MimeType.ofImage(), false)
                    //只显示所选类型
                    .showSingleMediaType(true)
                    ;
        } else if (type == 2) {
            creator = matisse
                    //选择资源类型
                    .choose(MimeType.ofVideo(), false)
                    //只显示所选类型
                    .showSingleMediaType(true)
                    ;
        } else if (type == 3) {
            creator = matisse
                    //选择资源类型
                    .choose(MimeType.ofAll(), false)
                    //显示全部类型
                    .showSingleMediaType(false)
                    ;
        } else {
            creator = matisse
                    //选择资源类型
                    .choose(MimeType.ofImage(), false)
                    //只显示所选类型
                    .showSingleMediaType(true)
                    ;
        }

        // These options are applied after the branch so every type shares the same limits; a
        // photoCount of 9, for example, caps how many items the user can tick.
        creator.theme(R.style.Matisse_Dracula)
                // 不显示选中序号
                .countable(false)
                // 最大数量
                .maxSelectable(photoCount)
                // 是否开启原图
                .originalEnable(false)
                // 使用 Glide
                .imageEngine(new GlideEngine())
                ;
        // The result arrives later in onActivityResult under REQUEST_IMAGE_PICKER, which is how
        // the saved callback is found.
        creator.forResult(type, REQUEST_IMAGE_PICKER);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permissions are checked again rather than read from grantResults, so the outcome
        // reflects the current state. If they are still missing, a dialog points the user to the
        // settings screen instead of asking again.
        if (requestCode == REQUEST_GET_PERMISSION_OPEN) {
            // 权限请求结果
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {
                launchAction(mType, mPhotoCount);
            } else {
                openNotifySetPositioningPermissionsDialog((Activity) mWXSDKInstance.getContext(),
                        "请打开【存储权限】开关，并重试选择文件操作");
            }
        } else if (requestCode == REQUEST_GET_PERMISSION_PREVIEW) {
            // 权限请求结果
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {
                // Calling previewForIndex again rechecks permission before previewAction runs.
                previewForIndex(mParams, mShowIndex);
            } else {
                openNotifySetPositioningPermissionsDialog((Activity) mWXSDKInstance.getContext(),
                        "请打开【存储权限】开关，并重试选择文件操作");
            }
        }
    }

    /**
     * 预览多张图片
     * @param params 图片地址，图片地址
     */
    @JSMethod(uiThread = true)
    public void preview(Object params) {
        previewForIndex(params, 0);
    }

    /**
     * 预览多张图片
     * @param params 图片地址（value），图片地址
     * @param showIndex 默认显示的图片索引
     */
    @JSMethod(uiThread = true)
    public void previewForIndex(Object params, int showIndex) {
        // A null list is ignored without touching the saved arguments.
        if(params == null) return;
        this.mParams = params;
        this.mShowIndex = showIndex;
        //判断当前版本是否不低于6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionManager.getInstance().checkPermissions(mWXSDKInstance.getContext(),
                    PermissionManager.STORAGE_PERMISSIONS)) {
                previewAction();
            } else {
                //若没有授权，会弹出一个对话框(这个对话框样式由系统决定)
                ActivityCompat.requestPermissions((Activity) mWXSDKInstance.getContext(), PermissionManager.STORAGE_PERMISSIONS,
                        REQUEST_GET_PERMISSION_PREVIEW);
            }
        } else {
            previewAction();
        }

    }

    private void previewAction() {
        // Only a JSONArray of paths is shown; any other params type does nothing.
        if (this.mParams instanceof JSONArray) {
            if (mWXSDKInstance.getContext() == null || !(mWXSDKInstance.getContext() instanceof Activity)) return;
            JSONArray list = (JSONArray) mParams;
            ArrayList<String> uArray = new ArrayList<String>(list.size());
            for (int i=0; i<list.size(); i++) {
                uArray.add(list.getString(i));
            }
            // Clamps the index into the list: with 3 photos, an index of 5 becomes 2 and -1
            // becomes 0. An empty list gives min(-1, index), which then becomes 0.
            mShowIndex = Math.min(uArray.size() - 1, mShowIndex);
            mShowIndex = Math.max(0, mShowIndex);
            PhotoPreview.builder()
                    .setPhotos(uArray)
                    .setShowDeleteButton(false)
                    .setCurrentItem(mShowIndex)
                    .start(((Activity) mWXSDKInstance.getContext()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object result = null;
        // Only the picker code produces a result. For any other code the result stays null, and
        // callbackObject finds no stored callback for it.
        switch (requestCode) {
            case REQUEST_IMAGE_PICKER:
                result = selectImageBack(resultCode, data);
                break;

        }
        callbackObject(requestCode, result);
    }

    /**
     * 相册选择回调
     */
    private Object selectImageBack(int resultCode, Intent data) {
        JSONObject object = new JSONObject();
        JSONArray picPathArray = new JSONArray();
        int res = 0;
        // A cancelled picker still answers, with res 0 and an empty photos array. res is 1 on OK
        // even when data is null, which gives an empty array.
        if (resultCode == Activity.RESULT_OK) {
            res = 1;
            if (data != null) {
                picPathArray.addAll(Matisse.obtainPathResult(data));
            }
        }
        object.put("res", res);
        object.put("photos", picPathArray);
        return object;
    }

    /**
     * JS 回调
     * @param result 回调内容
     */
    private void callbackObject(int requestCode, Object result) {
        if(jsCallbackMap == null) return;
        JSCallback callback = jsCallbackMap.get(requestCode);
        if (callback != null) {
            // The callback is removed before it is invoked, so each stored callback fires at most
            // once.
            jsCallbackMap.remove(requestCode);
            callback.invoke(result == null ? "back is null!" : result);
        }
    }

    /**
     * 打开权限设置提示对话框
     */
    private void openNotifySetPositioningPermissionsDialog(Activity activity, String string) {
        // The dialog's settings button hands the same activity to PermissionManager so the user
        // can grant storage permission there.
        NotifySetPositioningDialog notifySetPositioningDialog = new NotifySetPositioningDialog(
                activity,
                R.style.image_notify_positioning_dialog_style,
                new NotifySetPositioningDialog.OnClickSettingPermissionsListener() {

                    @Override
                    public void onClickSettingPermissions() {
                        //跳转权限管理设置
                        PermissionManager.toSettingPermission(activity);
                    }
                }
        );
        notifySetPositioningDialog.setNoticeContent(string);
        // Touching outside the dialog does not dismiss the notice.
        notifySetPositioningDialog.setCanceledOnTouchOutside(false);
        notifySetPositioningDialog.show();
    }
}
