/*
 * Collects every touch stroke into one Path and redraws the whole path after each event, so all
 * strokes since the last clear show together. isSigned reports whether any finger movement was
 * recorded, and clear wipes both the path and that flag.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad: draws the finger's strokes in black on white.
 */
public class SignatureView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Only ACTION_MOVE sets this, so a tap that never moves leaves it false.
     */
    private boolean signed;

    public SignatureView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keep a scrolling parent from taking the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Starts a new stroke without joining it to the end of the previous one.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                signed = true;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events that follow come to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** @return whether a stroke has been drawn since creation or the last clear */
    public boolean isSigned() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        // Drops any cached bitmap of the old strokes before the redraw.
        destroyDrawingCache();
        invalidate();
    }
}
