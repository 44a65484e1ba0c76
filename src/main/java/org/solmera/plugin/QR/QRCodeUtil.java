/*
 * Turns a string into a QR code image with ZXing. createQRCodeBitmap builds hints from whichever
 * optional settings are non-empty, encodes a bit matrix at the requested size, and paints each set
 * cell in the dark color and each clear cell in the light one. The three-argument form fixes
 * UTF-8, error level H, margin 2 and black on white. createQRCodeSaveFile uses the same defaults,
 * encodes the bitmap as PNG in memory and hands the bytes to QRUtil to write the file, returning
 * false when encoding or writing fails.
 */
package org.solmera.plugin.QR;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.solmera.plugin.QR.util.QRUtil;

public class QRCodeUtil {

    /**
     * create QR code bitmap and save it to the file
     *
     * @param content
     * @param widthPix
     * @param heightPix
     * @param filePath  file path
     */
    @Nullable
    public static boolean createQRCodeSaveFile(String content, int widthPix, int heightPix, String filePath) {

        // Null here means empty content, a negative size or an encoding failure, and each of these
        // returns false before any file is written.
        Bitmap bitmap = createQRCodeBitmap(content, widthPix, heightPix, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
        if (bitmap == null) {
            return false;
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect, and the whole image is
        // buffered in memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        try {
            InputStream inputStream = new ByteArrayInputStream(bos.toByteArray());
            QRUtil.writeInputStreamToFile(inputStream, filePath);

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from writing is logged and reported as false.
            return false;
        }
        return true;
    }
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix) {

        // Uses the same defaults as the save path, so both give identical images for the same
        // content and size.
        return createQRCodeBitmap(content, widthPix, heightPix, "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
    }



    /**
     * @param content      string that includes content
     * @param widthPix     image width
     * @param heightPix    image height
     * @param character_set the hints map, containing the parameters for encoding.
     * @param error_correction        error correction level
     * @param margin
     * @param colorBlack   QR color
     * @param colorWhite   background color
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix, @Nullable String character_set, @Nullable String error_correction, @Nullable String margin, @ColorInt int colorBlack, @ColorInt int colorWhite) {
        /** 1. Check arguments */
        if (TextUtils.isEmpty(content)) {
            // TextUtils.isEmpty covers both null and empty content, so either one returns null.
            return null;
        }

        if (widthPix < 0 || heightPix < 0) {
            // Negative sizes return null before any encoding work.
            return null;
        }

        try {
            /** 2. Set encoding hints */
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // A hint is added only when its string is non-empty, so a null or empty argument
            // leaves ZXing's own default for that setting.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            /** 3. Generate the matrix */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hints);

            /** 4. Convert the matrix into a bitmap */
            int[] pixels = new int[widthPix * heightPix];

            // Fills the array row by row, so pixel (x, y) lands at index y * widthPix + x; with a
            // width of 300, the cell at x 5, y 2 goes to index 605.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = colorBlack;
                    } else {
                        pixels[y * widthPix + x] = colorWhite;
                    }
                }
            }

            // ARGB_8888 keeps the full int color values written above, alpha included.
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            // The stride equals widthPix because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;

        } catch (WriterException e) {
            // An encoding failure, such as content too large for the chosen error level, is logged
            // and falls through to return null.
            e.printStackTrace();
        }

        return null;
    }
}
