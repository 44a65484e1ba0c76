/*
 * Checks the signature pad component and the edit view component by calling their Weex methods
 * directly and reading the answers through RecordingCallback or the host view's text. The pad is
 * measured and laid out at 200 by 100 so that synthetic touches fall inside it, and a saved image
 * is expected only after a full down, move and up stroke. Clearing the pad brings the answer back
 * to the empty case.
 */
package com.aldemex.weexframe.weex.component;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.aldemex.weexframe.RecordingCallback;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.view.WXEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignatureComponentTest {
    private WXSDKInstance instance;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
    }

    /**
     * Builds a single-pointer event at the given point; both times are left at 0, as the test
     * checks none of them.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void signatureImageOnlyAfterAStroke() {
        SignatureComponent component = new SignatureComponent(instance, new WXDomObject(), null);
        SignatureView pad = component.getHostView();
        pad.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 200, 100);
        RecordingCallback callback = new RecordingCallback();
        component.getSignatureImage(callback);
        // The answer is compared as JSON text, so it must be exactly res 0 with no other keys.
        assertEquals("{\"res\":0}", callback.last().toString());

        // One stroke from (10, 10) to (150, 80), inside the 200 by 100 pad.
        touch(pad, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pad, MotionEvent.ACTION_MOVE, 150, 80);
        touch(pad, MotionEvent.ACTION_UP, 150, 80);
        component.getSignatureImage(callback);
        JSONObject answer = (JSONObject) callback.last();
        assertEquals(1, answer.get("res"));
        // The image answer is a file path, and that file must end in .jpg and hold data.
        File image = new File(answer.getString("image"));
        assertTrue(image.getName().endsWith(".jpg") && image.length() > 0);

        // Clearing the pad makes the next request answer res 0 again, as before any stroke.
        component.reSignature();
        component.getSignatureImage(callback);
        assertEquals("{\"res\":0}", callback.last().toString());
    }

    @Test
    public void editViewClearFillGetAndShow() {
        WXEditView edit = new WXEditView(instance, new WXDomObject(), null, false);
        WXEditText text = edit.getHostView();
        RecordingCallback callback = new RecordingCallback();
        edit.fill("secret");
        // The typed text comes back as a plain string, not as a JSON object.
        edit.getTextCustomVk(callback);
        assertEquals("secret", callback.last());
        edit.clear();
        assertEquals("", text.getText().toString());
        edit.fill("x");
        // fill(null) is expected to leave the field empty rather than keep x.
        edit.fill(null);
        assertEquals("", text.getText().toString());

        // show(false) masks the text with a password transformation, and show(true) reveals it.
        edit.show(false);
        assertTrue(text.getTransformationMethod() instanceof PasswordTransformationMethod);
        edit.show(true);
        assertTrue(text.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
