/*
 * A Weex navigator module whose push and pop are called from JS on the UI thread to open and close
 * IBPPageActivity pages. Both first offer the request to the engine's nav bar setter and report
 * success if it handles it. push parses a JSON request, starts IBPPageActivity for a result with
 * the url, the caller's instance id, the common params and the full request JSON, and can then
 * finish the current page. pop finishes the current activity and can pass a count of further pages
 * to close as a back result. Callbacks receive "WX_SUCCESS" or "WX_FAILED".
 */
package com.aldemex.weexframe.ibp.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;
import com.aldemex.weex.activity.WXBaseActivity;
import com.aldemex.weex.activity.WeexFragment;
import com.aldemex.weexframe.ibp.manager.IBPWXCoreManager;
import com.aldemex.weexframe.weex.IBPPageActivity;

public class IBPNavigatorModule extends WXNavigatorModule {

    private static final String WEEX = "com.taobao.android.intent.category.WEEX";
    private static final String URL = "url";
    private static final String TAG = "Navigator";
    private static final String INSTANCE_ID = "instanceId";

    @Override
    @JSMethod(uiThread = true)
    public void push(String jsonStr, JSCallback callback) {
        if (TextUtils.isEmpty(jsonStr)) {
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
            return;
        }
        if (WXSDKEngine.getActivityNavBarSetter() != null) {
            boolean handled = WXSDKEngine.getActivityNavBarSetter()
                    .push(jsonStr);
            if (handled) {
                if (callback != null) {
                    callback.invoke("WX_SUCCESS");
                }
                return;
            }
        }
        try {
            JSONObject jsonObject = JSON.parseObject(jsonStr);
            String url = jsonObject.getString(URL);
            // A missing or empty url reports failure.
            if (TextUtils.isEmpty(url)) {
                if (callback != null) {
                    callback.invoke("WX_FAILED");
                }
                return;
            } else {
                boolean animated = true;
                if (jsonObject.containsKey("animated")) {
                    animated = jsonObject.getBooleanValue("animated");
                }
                // Only an Activity host can start the new page for a result, so any other context
                // reports failure.
                if (!(mWXSDKInstance.getContext() instanceof Activity)) {
                    if (callback != null) {
                        callback.invoke("WX_FAILED");
                    }
                    return;
                }
                Activity activity = (Activity) mWXSDKInstance.getContext();
                Uri uri = Uri.parse(url);
                openJS(activity, uri, callback, jsonObject, animated);

                // After launching, a closeLevel of N finishes the current IBPPageActivity. When
                // N>1 it also sets CLOSE_PAGE_COUNT to N−1 so earlier pages can close on return.
                // Example: closeLevel 3 finishes this page with a count of 2. Other host types are
                // left open.
                if (jsonObject.containsKey("closeLevel")) {
                    int closeLevel = jsonObject.getIntValue("closeLevel");
                    if(closeLevel>0){
                        Context context=mWXSDKInstance.getContext();
                        if(context instanceof IBPPageActivity){
                            IBPPageActivity ibpPageActivity= (IBPPageActivity) context;
                            if(closeLevel>1)
                                ibpPageActivity.setBackResult("CLOSE_PAGE_COUNT", closeLevel - 1);
                            ibpPageActivity.setResultData();
                            ibpPageActivity.finish();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // JSON parse errors and other failures in push report failure. openJS catches its own
            // errors and reports them itself.
            WXLogUtils.eTag(TAG, e);
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    /**
     * A scheme-less url is given "http". Common params come from the hosting IBPPageActivity, or
     * otherwise from the static WeexFragment.params. The page is started with request code 995,
     * and success is reported as soon as the activity is started, not when it returns.
     */
    private void openJS(Activity activity, Uri uri, JSCallback callback, JSONObject pageData, boolean animated) {
        try {
            String scheme = uri.getScheme();
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty(scheme)) {
                builder.scheme("http");
            }
            Intent intent = new Intent(mWXSDKInstance.getContext(), IBPPageActivity.class);
            intent.setData(builder.build());
            intent.addCategory(WEEX);
            intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());

            Object commonParams;
            if (mWXSDKInstance.getContext() instanceof IBPPageActivity) {
                IBPPageActivity ibpPageActivity = (IBPPageActivity) mWXSDKInstance.getContext();
                commonParams = ibpPageActivity.getCommonParams();
            } else {
                commonParams = WeexFragment.params;
            }
            if (commonParams != null)
                intent.putExtra("COMMON_PARAMS_KEY", commonParams.toString());
            if (pageData != null) {
                intent.putExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY", pageData.toString());
            }
            if (IBPWXCoreManager.getStatusColor() != 0)
                intent.putExtra("key_status_bar_color", IBPWXCoreManager.getStatusColor());
            activity.startActivityForResult(intent, 995);
            if (callback != null)
                callback.invoke("WX_SUCCESS");
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            if (callback != null) {
                callback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {
        if (WXSDKEngine.getActivityNavBarSetter() != null
                && WXSDKEngine.getActivityNavBarSetter().pop(param)) {
            if (callback != null) {
                callback.invoke("WX_SUCCESS");
            }
            return;
        }
        // closeLevel defaults to 1 and a parsed value is raised to at least 1, so 0 or a missing
        // key still closes one page. Malformed JSON keeps the default. Example: {"closeLevel":3}
        // sets CLOSE_PAGE_COUNT to 2.
        int closeLevel = 1;
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                closeLevel = jsonObject.getIntValue("closeLevel");
                closeLevel = Math.max(1, closeLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A non-Activity host is not finished and gets no callback at all. For an Activity,
        // success is reported before the back result is set and the activity finishes.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            if (callback != null) {
                callback.invoke("WX_SUCCESS");
            }
            if (mWXSDKInstance.getContext() instanceof WXBaseActivity) {
                if (closeLevel > 1)
                    ((WXBaseActivity) mWXSDKInstance.getContext()).setBackResult("CLOSE_PAGE_COUNT", closeLevel - 1);
                ((WXBaseActivity) mWXSDKInstance.getContext()).setResultData();
            }
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
    }
}
