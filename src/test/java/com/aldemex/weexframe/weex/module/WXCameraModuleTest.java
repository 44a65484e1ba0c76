/*
 * Drives WXCameraModule's takePicture with the camera permission granted and with it denied,
 * reading the capture intent and the settings dialog through Robolectric shadows. The camera's
 * side is played by the test: it creates the photo file the capture URI points to, then calls
 * onActivityResult with the request code the module used. A cancelled result and the settings
 * route both end the call without a photo.
 */
package com.aldemex.weexframe.weex.module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.RecordingCallback;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXCameraModuleTest {
    private Activity activity;
    private WXCameraModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new WXCameraModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @Test
    public void takePictureAnswersThePhotoOrNothing() throws Exception {
        // With CAMERA granted, takePicture is expected to start the capture at once instead of
        // showing the permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RecordingCallback callback = new RecordingCallback();
        module.takePicture(callback);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is expected to come from this provider authority.
        assertEquals("com.aldemex.weexframe.camera.provider", output.getAuthority());
        // The camera writes the photo where the URI points.
        File photo = new File(activity.getCacheDir(), "photo/" + output.getLastPathSegment());
        assertTrue(photo.createNewFile());
        // Passing back the module's own request code with RESULT_OK and no data, the answer is
        // expected to list the photo's absolute path.
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertEquals(JSON.parseObject("{\"res\":1,\"photos\":[\"" + photo.getAbsolutePath() + "\"]}"),
                callback.last());

        RecordingCallback cancelled = new RecordingCallback();
        module.takePicture(cancelled);
        started = shadowOf(activity).getNextStartedActivityForResult();
        module.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        // A cancelled capture answers res 0 with an empty photos list; comparing with toJSONString
        // makes key order part of the check.
        assertEquals("{\"res\":0,\"photos\":[]}", JSON.toJSONString(cancelled.last()));
    }

    @Test
    public void withoutPermissionTheDialogLeadsToTheAppSettings() {
        // With CAMERA denied no activity starts, and a dialog is shown instead.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        RecordingCallback callback = new RecordingCallback();
        module.takePicture(callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The open_setting button starts an intent whose data names this app's package, closes the
        // dialog and sends no answer to the callback.
        dialog.findViewById(R.id.open_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertNotNull(settings);
        assertTrue(String.valueOf(settings.getData()).contains(activity.getPackageName()));
        assertFalse(dialog.isShowing());
        assertTrue(callback.answers.isEmpty());
    }
}
