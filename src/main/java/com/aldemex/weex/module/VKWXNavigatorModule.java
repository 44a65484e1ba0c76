/*
 * Replaces the standard Weex navigator with one that opens pages as WXPageActivity screens and can
 * close several pages at once. push and pop first offer the request to the SDK's activity nav-bar
 * setter, and handle it themselves only when that setter is absent or returns false. push and
 * loadRootPage build their intents through createIntent, which adds the source instance id, shared
 * common params, the raw options and the status-bar colour; openJS starts the page for a result. A
 * closeLevel option makes the current page finish and record the remaining count as
 * CLOSE_PAGE_COUNT.
 */
package com.aldemex.weex.module;

import android.app.Activity;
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
import com.aldemex.weex.WeexCoreManager;
import com.aldemex.weex.activity.WXBaseActivity;
import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weex.activity.WeexFragment;

public class VKWXNavigatorModule extends WXNavigatorModule {
    /**
     * Category added to every intent that createIntent builds.
     */
    private static final String WEEX = "com.taobao.android.intent.category.WEEX";
    private static final String TAG = "Navigator";
    private static final String URL = "url";
    private static final String INSTANCE_ID = "instanceId";

    @Override
    @JSMethod(uiThread = true)
    public void push(String options, JSCallback jsCallback) {
        // Empty options fail at once, before the nav-bar setter is consulted.
        if (TextUtils.isEmpty(options)) {
            if (null != jsCallback) {
                jsCallback.invoke("WX_FAILED");
            }
            return;
        }

        if (null != WXSDKEngine.getActivityNavBarSetter()) {
            if (WXSDKEngine.getActivityNavBarSetter().push(options)) {
                if (null != jsCallback) {
                    jsCallback.invoke("WX_SUCCESS");
                }
                return;
            }
        }

        try {
            JSONObject nav = JSON.parseObject(options);
            String url = nav.getString(URL);
            // A missing or empty url ends the call without invoking the callback.
            if (TextUtils.isEmpty(url))
                return;
            boolean animated = true;
            int closeLevel = 1;
            if (nav.containsKey("animated")) {
                animated = nav.getBooleanValue("animated");
            }
            // Only an Activity context can start a page; any other context gets WX_FAILED.
            if (mWXSDKInstance.getContext() instanceof Activity) {
                // In SD-card debug mode the url is rewritten by WeexCoreManager.getSdCardURL
                // before it is parsed.
                if (SDCardDebugHelper.isSDCardDebug()) {
                    url = WeexCoreManager.getSdCardURL(url);
                }
                openJS((Activity) mWXSDKInstance.getContext(), Uri.parse(url), jsCallback, nav, animated);

                // Runs after the new page is started, so the current page closes behind it. E.g.
                // closeLevel 3 finishes this page and records CLOSE_PAGE_COUNT 2, while closeLevel
                // 1 only finishes it.
                if (nav.containsKey("closeLevel")) {
                    closeLevel = nav.getIntValue("closeLevel");
                    if (closeLevel > 0 && mWXSDKInstance.getContext() instanceof WXPageActivity) {
                        WXPageActivity activity = (WXPageActivity) mWXSDKInstance.getContext();
                        if (closeLevel > 1) {
                            activity.setBackResult("CLOSE_PAGE_COUNT", closeLevel - 1);
                        }
                        activity.setResultData();
                        activity.finish();
                    }
                }
            } else {
                if (jsCallback != null) {
                    jsCallback.invoke("WX_FAILED");
                }
            }
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            if (jsCallback != null) {
                jsCallback.invoke("WX_FAILED");
            }
        }
    }

    @Override
    @JSMethod(uiThread = true)
    public void pop(String options, JSCallback jsCallback) {
        if (null != WXSDKEngine.getActivityNavBarSetter()) {
            if (WXSDKEngine.getActivityNavBarSetter().pop(options)) {
                if (null != jsCallback) {
                    jsCallback.invoke("WX_SUCCESS");
                }
                return;
            }
        }
        // Defaults to one page. fastjson's getIntValue yields 0 for a missing key, which Math.max
        // raises to 1, and unparsable options are logged and also leave 1.
        int closeLevel = 1;
        if (!TextUtils.isEmpty(options)) {
            try {
                JSONObject nav = JSON.parseObject(options);
                closeLevel = Math.max(1, nav.getIntValue("closeLevel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // Success is reported before the page finishes, and only for an Activity context;
            // other contexts get no callback.
            if (null != jsCallback) {
                jsCallback.invoke("WX_SUCCESS");
            }

            if (mWXSDKInstance.getContext() instanceof WXBaseActivity) {
                // As in push, more than one level records closeLevel - 1 as CLOSE_PAGE_COUNT; e.g.
                // closeLevel 2 records 1.
                if (closeLevel > 1) {
                    ((WXBaseActivity) mWXSDKInstance.getContext()).setBackResult("CLOSE_PAGE_COUNT", closeLevel - 1);
                }
                ((WXBaseActivity) mWXSDKInstance.getContext()).setResultData();
            }
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
    }

    /**
     * Starts a page as the root of a fresh task. A non-empty nativeAction wins and becomes the
     * intent action, with the whole options attached; otherwise weexPath opens a Weex page through
     * createIntent. The flags clear the existing task, and any error is only printed. The callback
     * is used only by createIntent on failure.
     */
    @JSMethod(uiThread = true)
    public void loadRootPage(String options, JSCallback callback) {
        try {
            JSONObject nav = JSONObject.parseObject(options);
            String nativeAction = nav.getString("nativeAction");
            String weexPath = nav.getString("weexPath");
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(nativeAction)) {
                intent.setAction(nativeAction);
                intent.putExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY", nav.toString());
            } else if (!TextUtils.isEmpty(weexPath)) {
                if (SDCardDebugHelper.isSDCardDebug()) {
                    weexPath = WeexCoreManager.getSdCardURL(weexPath);
                }
                intent = createIntent((Activity) mWXSDKInstance.getContext(), Uri.parse(weexPath), callback, nav, false);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the page with request code 995 and reports WX_SUCCESS right after the start call, not
     * once the page has loaded.
     */
    private void openJS(Activity activity, Uri uri, JSCallback jsCallback, JSONObject nav, boolean animated) {
        try {
            Intent intent = createIntent(activity, uri, jsCallback, nav, animated);
            activity.startActivityForResult(intent, 995);
            if (null != jsCallback) {
                jsCallback.invoke("WX_SUCCESS");
            }
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            if (null != jsCallback) {
                jsCallback.invoke("WX_FAILED");
            }
        }
    }

    /**
     * Builds the intent for WXPageActivity; on any error it logs, sends WX_FAILED and returns
     * null.
     */
    private Intent createIntent(Activity activity, Uri uri, JSCallback jsCallback, JSONObject nav, boolean animated) {
        try {
            String scheme = uri.getScheme();
            Uri.Builder builder = uri.buildUpon();
            // A url without a scheme is given http, so a bare relative path still gets a scheme.
            if (TextUtils.isEmpty(scheme)) {
                builder.scheme("http");
            }
            Intent intent = new Intent(mWXSDKInstance.getContext(), WXPageActivity.class);
            intent.setData(builder.build());
            intent.addCategory(WEEX);
            intent.putExtra(INSTANCE_ID, mWXSDKInstance.getInstanceId());
            Object commonParams;
            // Common params come from the hosting WXPageActivity, otherwise from the static
            // WeexFragment.params.
            if (mWXSDKInstance.getContext() instanceof WXPageActivity) {
                commonParams = ((WXPageActivity) mWXSDKInstance.getContext()).getCommonParams();
            } else {
                commonParams = WeexFragment.params;
            }

            if (commonParams != null) {
                intent.putExtra("COMMON_PARAMS_KEY", commonParams.toString());
            }
            if (nav != null) {
                intent.putExtra("WEEX_PAGE_CUSTOM_PARAMS_KEY", nav.toString());
            }
            // A zero colour is treated as unset and is not passed on.
            if (WeexCoreManager.getStatusColor() != 0) {
                intent.putExtra("key_status_bar_color", WeexCoreManager.getStatusColor());
            }
            return intent;
        } catch (Exception e) {
            WXLogUtils.eTag(TAG, e);
            if (null != jsCallback) {
                jsCallback.invoke("WX_FAILED");
            }
        }
        return null;
    }


}
