/*
 * Extends the Weex input with script methods to clear, fill and read the text and to toggle
 * password masking. Each method reads the host WXEditText at call time and does nothing when it is
 * absent, except getTextCustomVk, which then returns an empty string.
 */
package com.aldemex.weexframe.weex.component;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXEditText;

public class WXEditView extends WXInput {

    public WXEditView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isLazy) {
        super(instance, dom, parent, isLazy);
    }

    @JSMethod
    public void clear() {
        WXEditText editText = getHostView();
        if (editText == null)
            return;
        // An already empty field is left untouched.
        if (editText.getText().length() > 0)
            editText.getText().clear();
    }

    @JSMethod
    public void fill(String text) {
        WXEditText editText = getHostView();
        if (editText == null)
            return;
        if (text == null) {
            // Null becomes "", so fill(null) empties the field.
            text = "";
        }
        editText.setText(text);
    }

    @JSMethod
    public void getTextCustomVk(JSCallback jsCallback) {
        WXEditText editText = getHostView();
        String text = "";
        if (editText != null) {
            text = editText.getText().toString();
        }
        // The callback receives the plain string, not a JSON object, and gets "" when there is no
        // host view.
        jsCallback.invoke(text);
    }

    @JSMethod
    public void show(boolean pattern) {
        WXEditText editText = getHostView();
        if (editText == null) {
            return;
        }
        // true shows the text in plain form with HideReturnsTransformationMethod; false masks it
        // with PasswordTransformationMethod.
        if (pattern) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
