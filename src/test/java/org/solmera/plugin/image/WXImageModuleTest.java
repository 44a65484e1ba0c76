package org.solmera.plugin.image;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.aldemex.weexframe.RecordingCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aldemex.weexframe.weex.camera.widget.NotifySetPositioningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solmera.plugin.PluginHost;
import org.solmera.plugin.image.media.MediaPickerActivity;
import org.solmera.plugin.image.media.MimeType;
import org.solmera.plugin.image.media.PhotoPreviewActivity;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXImageModuleTest {

    /** The device's media store: three images and a video, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        private static final Object[][] ROWS = {
                {4L, "/sdcard/DCIM/d.jpg", "image/jpeg"}, {3L, "/sdcard/DCIM/c.mp4", "video/mp4"},
                {2L, "/sdcard/DCIM/b.png", "image/png"}, {1L, "/sdcard/DCIM/a.gif", "image/gif"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type"});
            for (Object[] row : ROWS) {
                if (Arrays.asList(args).contains(row[2])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void grantStorage(PluginHost host) {
        shadowOf(host.app).grantPermissions(PermissionManager.STORAGE_PERMISSIONS);
    }

    @Test
    public void pickerReturnsChosenPathsUpToMax() {
        PluginHost host = new PluginHost();
        grantStorage(host);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        WXImageModule module = host.module("image");
        RecordingCallback calls = new RecordingCallback();
        module.openImagePicker(2, calls);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(MediaPickerActivity.class.getName(), started.intent.getComponent().getClassName());

        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.image_picker_grid);
        assertEquals(3, grid.getAdapter().getCount());
        for (int position : new int[]{2, 0, 1}) {
            grid.performItemClick(null, position, position);
        }
        picker.findViewById(R.id.image_picker_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        host.instance.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(JSON.parseObject("{res:1,photos:['/sdcard/DCIM/a.gif','/sdcard/DCIM/d.jpg']}"), calls.answers.get(0));

        // Videos only, and both kinds, with their maximum.
        module.openImageVideoPicker(2, 5, calls);
        Intent videos = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(1, Robolectric.buildActivity(MediaPickerActivity.class, videos).setup().get()
                .<GridView>findViewById(R.id.image_picker_grid).getAdapter().getCount());
        module.openImageVideoPicker(3, 5, calls);
        MediaPickerActivity all = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup().get();
        assertEquals(4, all.<GridView>findViewById(R.id.image_picker_grid).getAdapter().getCount());
        assertEquals("完成(0/5)", all.<TextView>findViewById(R.id.image_picker_done).getText().toString());

        // A cancel answers res 0 with no photos.
        host.instance.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(JSON.parseObject("{res:0,photos:[]}"), calls.answers.get(1));
    }

    @Test
    public void storageDeniedShowsSettingsDialog() {
        PluginHost host = new PluginHost();
        shadowOf(host.app).denyPermissions(PermissionManager.STORAGE_PERMISSIONS);
        WXImageModule module = host.module("image");
        module.openImagePicker(3, new RecordingCallback());
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        host.instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        NotifySetPositioningDialog dialog = (NotifySetPositioningDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(host.activity).clearNextStartedActivities();
        dialog.findViewById(R.id.open_setting).performClick();
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.app.getPackageName(), settings.getDataString());
    }

    @Test
    public void previewOpensAtClampedIndexAndMoves() {
        PluginHost host = new PluginHost();
        grantStorage(host);
        WXImageModule module = host.module("image");
        JSONArray photos = JSON.parseArray("['/sdcard/a.jpg','/sdcard/b.jpg','http://127.0.0.1/c.jpg']");
        module.previewForIndex(photos, 5);
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(host.activity).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.image_preview_pager);
        TextView title = preview.findViewById(R.id.image_preview_title);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", title.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());

        module.previewForIndex(photos, -1);
        assertEquals(0, shadowOf(host.activity).getNextStartedActivity().getIntExtra("current_item", -1));
        module.preview(photos);
        List<String> shown = shadowOf(host.activity).getNextStartedActivity().getStringArrayListExtra("photos");
        assertEquals(photos, shown);
    }
}
