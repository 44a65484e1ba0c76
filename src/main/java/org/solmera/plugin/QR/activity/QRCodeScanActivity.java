/*
 * Scans a QR code from the camera preview. onResume opens the default camera and onPause releases
 * it; the preview starts once both the camera and the preview surface exist, whichever arrives
 * second. Each preview frame's luminance plane is decoded with zxing's QR reader. The first frame
 * that yields text ends the activity with RESULT_OK, carrying the text under SCAN_RESULT.
 */
package org.solmera.plugin.QR.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import org.solmera.plugin.QR.R;

/**
 * 扫描二维码：相机预览的每一帧交给 zxing 识别，识别到二维码后带着 scan_result 以 RESULT_OK 结束
 */
public class QRCodeScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Extra key under which the caller reads the scanned text.
     */
    public static final String SCAN_RESULT = "scan_result";

    private final QRCodeReader reader = new QRCodeReader();
    /**
     * One set of hints is reused for every frame; onCreate fixes the character set to UTF-8.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private Camera camera;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_scan);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        SurfaceView surfaceView = findViewById(R.id.qr_scan_preview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera or it is in use: nothing to scan, the page stays until the user leaves.
            e.printStackTrace();
            return;
        }
        if (camera == null) {
            return;
        }
        // Rotates only the on-screen preview; the frames passed to onPreviewFrame keep the
        // sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // If the surface already exists, the preview starts now; otherwise surfaceCreated starts
        // it.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so that no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // The camera is still null here if onResume could not open it.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * One preview frame (NV21, whose first width*height bytes are the luminance plane). A frame
     * without a readable QR code is skipped and the next one is tried.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // isFinishing keeps late frames from setting a second result after finish.
        if (data == null || camera == null || isFinishing()) {
            return;
        }
        // Reading the parameters gives the size of the frame held in the data buffer.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Intent intent = new Intent();
            intent.putExtra(SCAN_RESULT, text);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the crop area, with no horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            // NotFound, checksum or format errors: no code in this frame.
        } finally {
            // The reader is reset after each attempt so that no state carries over to the next
            // frame.
            reader.reset();
        }
        return null;
    }
}
