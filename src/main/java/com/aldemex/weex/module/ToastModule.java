/*
 * Exposes UI-thread methods that Weex JavaScript calls to log text and show short messages. The
 * show*Message methods first close any open dialog and fill in a default duration. They then pass
 * a type code to display, which hands it to WXBaseActivity.openToastDialog when the page runs in
 * one and otherwise falls back to a plain system toast. close only dismisses the dialog.
 */
package com.aldemex.weex.module;

import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.aldemex.weex.activity.WXBaseActivity;

public class ToastModule extends WXModule {
    @JSMethod(uiThread = true)
    public void outlog(String msg) {
        // Null input is logged as a placeholder text instead of being passed to the logger.
        Logger.i("weex_dubug", msg == null ? "msg is null" : msg);
    }

    @JSMethod(uiThread = true)
    public void showToastMessage(String msg) {
        Toast.makeText(mWXSDKInstance.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    @JSMethod(uiThread = true)
    public void showMessage(String msg, Float duration) {
        clear();
        duration = initDisplayTime(duration);
        display(msg, 0, duration);
    }

    @JSMethod(uiThread = true)
    public void showLoadingMessage(String msg) {
        clear();
        // Passes type code 4 with a fixed duration of 30 instead of one supplied by the caller.
        display(msg, 4, 30);
    }

    @JSMethod(uiThread = true)
    public void showSuccessMessage(String msg, Float duration) {
        clear();
        duration = initDisplayTime(duration);
        display(msg, 2, duration);
    }

    @JSMethod(uiThread = true)
    public void showErrorMessage(String msg, Float duration) {
        clear();
        duration = initDisplayTime(duration);
        display(msg, 3, duration);
    }

    @JSMethod(uiThread = true)
    public void showAlertMessage(String msg, Float duration) {
        clear();
        duration = initDisplayTime(duration);
        display(msg, 1, duration);
    }

    @JSMethod(uiThread = true)
    public void close() {
        clear();
    }

    private void display(String msg, int type, float duration) {
        // Errors from openToastDialog are printed and swallowed, so they don't reach the JS call.
        if (mWXSDKInstance.getContext() instanceof WXBaseActivity) {
            try {
                ((WXBaseActivity) mWXSDKInstance.getContext()).openToastDialog(msg, type, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mWXSDKInstance.getContext(), msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void clear() {
        if (mWXSDKInstance.getContext() instanceof WXBaseActivity) {
            ((WXBaseActivity) mWXSDKInstance.getContext()).closeToastDialog("H5");
        }
    }

    private float initDisplayTime(Float time) {
        // Null or zero becomes 2, and other values, including negatives, pass through; e.g.
        // showMessage(msg, null) ends as display(msg, 0, 2f).
        if (time == null || time == 0) {
            time = 2f;
        }
        return time;
    }

}
