package com.aldemex.weexframe.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;

import java.util.List;

/**
 * Draws the given lines of text repeatedly over its bounds, rotated by the given degrees.
 */
public class WaterMarkDrawable extends android.graphics.drawable.Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> labels;
    private final int degrees;

    public WaterMarkDrawable(Context context, List<String> labels, int degrees, int textSizeSp) {
        this.labels = labels;
        this.degrees = degrees;
        paint.setColor(0x33000000);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        if (labels == null || labels.isEmpty() || bounds.isEmpty()) {
            return;
        }
        float textWidth = 0;
        for (String label : labels) {
            textWidth = Math.max(textWidth, paint.measureText(label));
        }
        float lineHeight = paint.getTextSize() * 1.4f;
        float blockHeight = lineHeight * labels.size();
        // A gap of one text height between copies; it also keeps the step above zero.
        float step = textWidth + paint.getTextSize();
        // The rotated canvas must still cover the whole bounds, so tile a square as wide as the
        // diagonal around the centre.
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        float left = bounds.exactCenterX() - diagonal / 2;
        float top = bounds.exactCenterY() - diagonal / 2;
        canvas.save();
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        int row = 0;
        for (float y = top; y < top + diagonal; y += blockHeight * 3, row++) {
            // Every other row is shifted by half a step.
            float x = left - (row % 2) * step / 2;
            for (; x < left + diagonal; x += step) {
                for (int i = 0; i < labels.size(); i++) {
                    canvas.drawText(labels.get(i), x, y + lineHeight * (i + 1), paint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
