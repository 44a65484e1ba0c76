/*
 * Drives ToastModule from inside a WXPageActivity and checks each message type's dialog text, icon
 * colour and close timing on Robolectric's paused main looper. shown reads the latest dialog's
 * message and the fill colour of its icon; idle advances the looper clock so the module's delayed
 * closes run. Built on a plain Application instead, the module falls back to a system toast.
 */
package com.aldemex.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.weex.activity.WXPageActivity;
import com.aldemex.weex.shell.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ToastModuleTest {

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so timed dismissals fire
     * without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The open toast dialog's text and icon colour (0 without an icon). */
    private static String shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView icon = (ImageView) dialog.findViewById(R.id.shell_toast_icon);
        // A hidden icon reports 0, printed as "0"; otherwise the icon's GradientDrawable fill
        // prints as eight hex digits including alpha, e.g. ff4caf50.
        int color = icon.getVisibility() == View.GONE ? 0
                : ((GradientDrawable) icon.getDrawable()).getColor().getDefaultColor();
        return ((TextView) dialog.findViewById(R.id.shell_toast_msg)).getText() + " " + Integer.toHexString(color);
    }

    @Test
    public void typedDialogInAWeexPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).setData(Uri.parse("assets://dist/index.js"));
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // The module comes from a WXSDKInstance built on the page, so its context is an Activity
        // and it can show dialogs.
        ToastModule toast = (ToastModule) new WXSDKInstance(page).getModule("toast");

        // A null duration uses the default: the dialog is still open at 1900 ms and gone by 2100
        // ms.
        toast.showSuccessMessage("saved", null);
        assertEquals("saved ff4caf50", shown());
        idle(1900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        toast.showErrorMessage("failed", 0f);
        assertEquals("failed fff44336", shown());
        Dialog error = ShadowDialog.getLatestDialog();
        // Showing a new message dismisses the previous dialog, as the check on the saved error
        // dialog shows.
        toast.showAlertMessage("careful", 5f);
        assertEquals("careful ffffc107", shown());
        assertFalse(error.isShowing());
        // The alert shown for 5 is still open after 4900 ms.
        idle(4900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        toast.showMessage("plain", 1f);
        // A plain message has its icon hidden, hence colour 0.
        assertEquals("plain 0", shown());
        toast.showLoadingMessage("loading");
        assertEquals("loading ff2196f3", shown());
        // The loading dialog is still open after 29.9 s and goes away on close().
        idle(29900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        toast.close();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // elsewhere: a system toast
        toast = (ToastModule) new WXSDKInstance(RuntimeEnvironment.getApplication()).getModule("toast");
        // With the Application as context the same call shows a system toast holding only the
        // message text.
        toast.showErrorMessage("no page", 3f);
        assertEquals("no page", ShadowToast.getTextOfLatestToast());
    }
}
