package org.solmera.plugin.QR;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.Settings;

import com.aldemex.weexframe.RecordingCallback;
import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.weex.camera.widget.NotifySetPositioningDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.solmera.plugin.PluginHost;
import org.solmera.plugin.QR.activity.QRCodeScanActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXQRCodeModuleTest {

    private static String decode(int[] pixels, int w, int h) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private static Object json(String text) {
        return JSON.parseObject(text);
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    private static void awaitCallback(RecordingCallback calls) throws InterruptedException {
        for (int i = 0; i < 250 && calls.answers.isEmpty(); i++) {
            Thread.sleep(20);
            PluginHost.idle();
        }
    }

    @Test
    public void createQRCodeWritesCachedPngOfContent() throws Exception {
        PluginHost host = new PluginHost();
        WXQRCodeModule module = host.module("wxQRCode");
        RecordingCallback calls = new RecordingCallback();
        module.createQRCode("{\"width\":200,\"height\":200,\"content\":\"hello qr\"}", calls);
        awaitCallback(calls);
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("hello qr".getBytes())));
        File file = new File(host.app.getCacheDir(), md5 + "_200x200.png");
        assertEquals(json("{res:1,path:'" + file.getAbsolutePath() + "'}"), calls.answers.get(0));
        BufferedImage png = ImageIO.read(file);
        assertEquals("hello qr", decode(png.getRGB(0, 0, 200, 200, null, 0, 200), 200, 200));

        // The same content at the same size reuses the file rather than writing it again.
        Files.write(file.toPath(), new byte[]{1});
        RecordingCallback again = new RecordingCallback();
        module.createQRCode("{\"width\":200,\"height\":200,\"content\":\"hello qr\"}", again);
        awaitCallback(again);
        assertEquals(calls.answers, again.answers);
        assertEquals(1, file.length());

        RecordingCallback none = new RecordingCallback();
        module.createQRCode("{\"width\":100}", none);
        assertEquals(json("{res:0,path:'内容为空'}"), none.answers.get(0));
        RecordingCallback empty = new RecordingCallback();
        module.createQRCode("{\"width\":100,\"height\":100,\"content\":\"\"}", empty);
        awaitCallback(empty);
        assertEquals(json("{res:0,path:''}"), empty.answers.get(0));
    }

    @Test
    public void qrCodeUtilBitmapDecodesAndRejectsBadInput() throws Exception {
        assertEquals("abc-123", decode(pixels(QRCodeUtil.createQRCodeBitmap("abc-123", 160, 160)), 160, 160));
        assertNull(QRCodeUtil.createQRCodeBitmap("", 100, 100));
        assertNull(QRCodeUtil.createQRCodeBitmap("x", -1, 100));
        File file = new File(System.getProperty("java.io.tmpdir"), "qr-none.png");
        assertFalse(QRCodeUtil.createQRCodeSaveFile("x", 100, -5, file.getPath()));
        assertFalse(file.exists());
    }

    @Test
    public void scanQRCodeDecodesPreviewFrameOrAsksForCamera() throws Exception {
        PluginHost host = new PluginHost();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        WXQRCodeModule module = host.module("wxQRCode");
        RecordingCallback calls = new RecordingCallback();
        module.scanQRCode(calls);
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), started.intent.getComponent().getClassName());

        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, started.intent).setup().get();
        int size = 240;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        // The test stands in for the camera: NV21 frames whose luminance plane holds the picture.
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        scan.onPreviewFrame(frame, camera);
        assertFalse(scan.isFinishing());
        int[] qr = pixels(QRCodeUtil.createQRCodeBitmap("scan me", size, size));
        for (int i = 0; i < qr.length; i++) {
            frame[i] = (byte) (qr[i] & 0xff);
        }
        scan.onPreviewFrame(frame, camera);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        host.instance.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        assertEquals(json("{res:1,result:'scan me'}"), calls.answers.get(0));

        // Without the camera permission it asks; on denial the settings dialog shows.
        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        module.scanQRCode(new RecordingCallback());
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(host.activity).clearNextStartedActivities(); // the scan page and the system's permission screen
        host.instance.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        NotifySetPositioningDialog dialog = (NotifySetPositioningDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.aldemex.weexframe.R.id.open_setting).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());
    }
}
