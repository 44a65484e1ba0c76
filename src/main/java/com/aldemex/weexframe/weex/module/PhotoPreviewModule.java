/*
 * Opens native viewers from Weex JavaScript: an image gallery built from a JSON array of paths or
 * URLs, a video player activity, and whatever system handler views a link. Every JS method here is
 * marked to run on the UI thread and launches through the instance context. Results from
 * activities that return here arrive in onActivityResult. There, result codes 101 and 102 are
 * turned by takeBack into the same {res, photos} shape the camera module returns, and code 103
 * shows a toast.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aldemex.plugin.update.util.KLog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.aldemex.weexframe.weex.module.video.SimplePlayer;

import java.io.File;
import java.util.ArrayList;

import org.solmera.plugin.image.media.PhotoPreview;

public class PhotoPreviewModule extends WXModule {


    private static final int GET_PERMISSION_REQUEST = 100;

    public static final int GET_PHOTO_REQUEST = 110;

    private JSCallback callback;

    @JSMethod(uiThread = true)
    public void preview(Object images) {
        // Defaults to the first image; the two-argument overload clamps the index.
        preview(images, 0);
    }

    @JSMethod(uiThread = true)
    public void preview(Object images, int position) {
        if (images == null) {
            return;
        }

        if (images instanceof JSONArray) {
            // The gallery is started through an Activity, so any other context type makes the call
            // a silent no-op.
            if (!(mWXSDKInstance.getContext() != null && mWXSDKInstance.getContext() instanceof Activity)) {
                return;
            }
            JSONArray array = (JSONArray) images;
            ArrayList<String> photos = new ArrayList<>(array.size());

            for (int i = 0; i < array.size(); i++) {
                photos.add(array.getString(i));
            }

            // Clamps the index into the list: with 3 photos, position 5 becomes 2 and -1 becomes
            // 0; with an empty array, min gives -1 and max lifts it to 0.
            position = Math.max(0, Math.min(photos.size() - 1, position));
            // The delete button is hidden, so the gallery is view-only and the list is never
            // handed back to JS.
            PhotoPreview.builder()
                    .setPhotos(photos)
                    .setShowDeleteButton(false)
                    .setCurrentItem(position)
                    .start((Activity) mWXSDKInstance.getContext());

        } else {
            // Anything other than a JSON array, including a single string, is only logged and no
            // gallery opens.
            KLog.i("marvin", "weex 预览图片错误:" + images.toString());
        }
    }

    @JSMethod(uiThread = true)
    public void videoPreview(String url) {
        // The player reads its address from the "source" extra.
        Intent intent = new Intent(mWXSDKInstance.getContext(), SimplePlayer.class);
        intent.putExtra("source", url);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void openUrl(String url) {
        // A null or empty URL is ignored; otherwise the system picks whichever activity handles
        // ACTION_VIEW for the parsed URI, such as a browser for an http link.
        if (url != null && url.length() > 0) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode, so any returning activity that sets 101, 102 or
        // 103 is handled here; 101 carries the file in the "path" extra and 102 in "url".
        if (resultCode == 101) {
            Log.i("CJT", "picture");
            Object returnMessage = takeBack(data.getStringExtra("path"));
            if (callback != null) callback.invoke(returnMessage);
        } else if (resultCode == 102) {
            Log.i("CJT", "video");
            Object returnMessage = takeBack(data.getStringExtra("url"));
            if (callback != null) callback.invoke(returnMessage);
        } else if (resultCode == 103) {
            Toast.makeText(mWXSDKInstance.getContext(), "请检查相机权限~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the path on disk: an existing file gives {res:1, photos:[path]}, a missing one gives
     * {res:0, photos:[]}, so JS always receives a photos array.
     */
    public Object takeBack(String path) {
        File file = new File(path);
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        if (file.exists()) {
            object.put("res", 1);
            array.add(path);
        } else {
            object.put("res", 0);
        }
        object.put("photos", array);
        return object;
    }

}
