/*
 * Calls the photo preview module and the version module directly on a set-up activity and checks
 * the intents each one starts through the shadow activity. The module's Weex instance is assigned
 * by hand, so every call has that activity to start from. Inputs that cannot be read are expected
 * to start nothing, which shows as a null next intent.
 */
package com.aldemex.weexframe.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.R;
import com.aldemex.weexframe.RecordingCallback;
import com.aldemex.weexframe.weex.module.video.SimplePlayer;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.solmera.plugin.image.media.PhotoPreview;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewModuleTest {
    private Activity activity;
    private PhotoPreviewModule module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new PhotoPreviewModule();
        // The instance field is set by hand; the calls below start their activities from its
        // activity.
        module.mWXSDKInstance = new WXSDKInstance(activity);
    }

    @Test
    public void previewOpensThePreviewAtTheClampedIndex() {
        // Index 5 is past the two paths, so it is expected to be clamped to the last index, 1.
        module.preview(JSON.parseArray("[\"/a.jpg\",\"/b.jpg\"]"), 5);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.solmera.plugin.image.media.PhotoPreviewActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, -1));

        // A string that is not a JSON array starts nothing.
        module.preview("not an array", 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoPreviewPlaysTheUrlInSimplePlayer() {
        module.videoPreview("http://127.0.0.1/v.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), intent.getComponent().getClassName());
        // Running the player from the captured intent checks that the URL reaches the screen in
        // the url view.
        SimplePlayer player = Robolectric.buildActivity(SimplePlayer.class, intent).setup().get();
        assertEquals("http://127.0.0.1/v.mp4", ((TextView) player.findViewById(R.id.url)).getText().toString());
    }

    @Test
    public void openUrlStartsView() {
        module.openUrl("https://example.org/x");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/x", intent.getDataString());
        // An empty URL is expected to start no activity.
        module.openUrl("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraResultWithNoPendingCallIsIgnored() {
        // Result codes 101 and 102 carry a photo path and a video url; with no earlier call
        // waiting for them, the test passes as long as neither throws.
        module.onActivityResult(1, 101, new Intent().putExtra("path", "/a.jpg"));
        module.onActivityResult(1, 102, new Intent().putExtra("url", "/v.mp4"));
    }

    @Test
    public void isDeBugAnswersByBuildType() {
        VersionModule version = new VersionModule();
        version.mWXSDKInstance = module.mWXSDKInstance;
        RecordingCallback callback = new RecordingCallback();
        // isDeBug answers at once, so last() is read without waiting; the answer is compared as a
        // parsed object, so key order does not matter.
        version.isDeBug(callback);
        // BUILD_TYPE is "release": not a debug build.
        assertEquals(JSON.parseObject("{\"res\":1,\"data\":{\"isDeBug\":0}}"), callback.last());
    }
}
