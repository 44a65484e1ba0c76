/*
 * A Weex component that wraps a SignatureView so scripts can clear a signature and export it as an
 * image. getSignatureImage captures the view's drawing cache, so the image has the view's
 * on-screen size. It then writes the image as a JPEG with a random name into the Weex instance's
 * cache directory and reports the path through the callback. The host view comes from
 * initComponentHostView, and both script methods fall back to doing nothing or reporting failure
 * when it is absent.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 *      desc   : 签名控件(签名图像仅是当前画板大小，而非图片原始大小)
 */
public class SignatureComponent extends WXComponent<SignatureView> {

    /**
     * Kept so saveBitmap can reach the cache directory of the instance's context.
     */
    private WXSDKInstance mWXSDKInstance;

    public SignatureComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
        this.mWXSDKInstance = instance;
    }

    @Override
    protected SignatureView initComponentHostView(@NonNull Context context) {
        return new SignatureView(context);
    }


    @JSMethod
    public void reSignature() {
        SignatureView signatureView = getHostView();
        if (signatureView == null)
            return;
        signatureView.clear();
    }

    /**
     * 获取签名图片
     * @param jsCallback jsCallback
     *                   invoke 0 失败
     *                          1 成功
     */
    @JSMethod
    public void getSignatureImage(JSCallback jsCallback) {
        // res is 0 when there is no host view, nothing has been drawn or the file could not be
        // written. Otherwise res is 1 and "image" holds the saved file path.
        SignatureView signatureView = getHostView();
        if (signatureView == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", 0);
            jsCallback.invoke(jsonObject);
            return;
        }
        // The unsigned check applies only when a callback is given; without one, the image is
        // still captured and saved.
        if (jsCallback != null && !signatureView.isSigned()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", 0);
            jsCallback.invoke(jsonObject);
            return;
        }

        Bitmap bitmap = getNormalViewScreenshot(signatureView);
        // imagePath is null when the file could not be written.
        String imagePath = saveBitmap(signatureView.getContext(), bitmap);
        if(jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("res", imagePath == null ? 0 : 1);
            jsonObject.put("image",imagePath);
            jsCallback.invoke(jsonObject);
        }
    }

    private Bitmap getNormalViewScreenshot(View view) {
        // Enabling and building the cache makes getDrawingCache return the view exactly as
        // currently drawn, including its current size.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // The returned bitmap belongs to the view's drawing cache and is not recycled here.
        return view.getDrawingCache();
    }


    private String saveBitmap(Context context, Bitmap bitmap) {
        // The target folder is the instance context's cache directory, with a trailing separator
        // so the file name can be appended.
        String path = mWXSDKInstance.getContext().getCacheDir().getAbsolutePath() + File.separator;
        FileOutputStream fos;
        File file;
        try {
            // A fresh UUID for each save gives each capture its own file, such as
            // <cache>/<uuid>.jpg, so earlier signatures are not overwritten.
            file = new File(path + generateFileName() + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }

}
