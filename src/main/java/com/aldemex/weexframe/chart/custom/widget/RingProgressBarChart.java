/*
 * Draws a circular progress ring inside a square view. The layers are a background square, a full
 * track ring, a progress arc that starts at the top and runs clockwise, optional round caps at its
 * ends, and an optional centred percentage label. setProgress turns progress and sum into a sweep
 * angle and a percent string, then invalidates. onDraw computes the geometry from the smaller view
 * side on the first draw while radius is still 0, then paints the layers in order. The label is
 * rendered into a cached bitmap that is rebuilt only when the percent string changes.
 */
package com.aldemex.weexframe.chart.custom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.text.DecimalFormat;

public class RingProgressBarChart extends View {

    private int bgColor;
    private int circleColor;
    private int progressColor;
    private int textColor;
    private boolean isDrawTextEnable;
    private float textSize;
    private float strokePercent;
    private float sweepAngle;
    private String progressPercent;
    private Paint mPaint;
    private float mStrokeWidth;
    private float radius;
    private PointF point;
    private RectF rectF = null;
    private Paint mValueBigTextPaint;
    private Paint mValueSmallTextPaint;
    /**
     * Sweeps below this many degrees, and a full 360, are drawn as a plain arc with no end caps
     * and no shortening.
     */
    private final int MIN_ANGLE_DRAW_PORT_CIRCLE = 25;
    private Bitmap textBitmap;
    private int textBitmapWidth;
    private int textBitmapHeight;
    private String bitmapStringValue;


    public RingProgressBarChart(Context context) {
        this(context, null);
    }

    public RingProgressBarChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBarChart(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        strokePercent = 0.2f;
        mStrokeWidth = 13f;
        radius = 0f;
        progressPercent = "0";

        isDrawTextEnable = false;
        bgColor = Color.WHITE;
        circleColor = 0xffe8f3ff;
        progressColor = 0xff409eff;
        textColor = Color.BLACK;
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics());

        bitmapStringValue = null;

        setPaint();
    }

    /**
     * w is the smaller view side. The stroke is a fraction of the radius, and a percent of 0 falls
     * back to 0.2. Example: w=200 gives radius 100, stroke 20 and rectF (10,10,190,190), so the
     * outer edge of the stroke touches the square's edge.
     */
    private void calculate(float w) {
        radius = w / 2;
        mStrokeWidth = radius * (strokePercent == 0 ? 0.2F : strokePercent);
        point = new PointF(radius, radius);
        float diff = mStrokeWidth / 2;
        rectF = new RectF(diff, diff, radius + radius - diff, radius + radius - diff);
    }

    /**
     * Read only by calculate, which onDraw runs only while radius is 0.
     */
    public void setStrokePercent(float strokePercent) {
        this.strokePercent = strokePercent;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    public void setBackgroundColor(int color) {
        this.bgColor = color;
    }

    public void setDrawTextColor(int color) {
        this.textColor = color;
    }

    /**
     * sizeSp is converted to pixels with the current display metrics.
     */
    public void setDrawTextSize(int sizeSp) {
        this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
    }

    /**
     * The two text paints exist only while text is enabled. drawText uses them, so the label needs
     * this to have been called with true.
     */
    public void setDrawTextEnable(boolean isDrawTextEnable) {
        this.isDrawTextEnable = isDrawTextEnable;

        if (this.isDrawTextEnable) {
            if (mValueBigTextPaint == null) {
                mValueBigTextPaint = new Paint();
                mValueBigTextPaint.setAntiAlias(true);
                mValueBigTextPaint.setTextAlign(Paint.Align.CENTER);
            }
            if (mValueSmallTextPaint == null) {
                mValueSmallTextPaint = new Paint();
                mValueSmallTextPaint.setAntiAlias(true);
                mValueSmallTextPaint.setTextAlign(Paint.Align.CENTER);
            }
        } else {
            if (mValueBigTextPaint != null) {
                mValueBigTextPaint = null;
            }
            if (mValueSmallTextPaint != null) {
                mValueSmallTextPaint = null;
            }
        }

    }

    /**
     * Example: progress 30, sum 40 gives a sweep of 270 and "75". Progress 1, sum 3 gives 33.33…
     * and "33.33". A sum of 0 gives sweep 0 and "0". A progress above sum is clamped to 360
     * degrees and 100.
     */
    public void setProgress(float progress, float sum) {
        float progressNum = 0;
        if (sum == 0) {
            sweepAngle = 0f;
        } else {
            sweepAngle = Math.min(progress * 360 / sum, 360);
            progressNum = Math.min(progress * 100 / sum, 100);
        }

        // Whole percentages print without decimals. Others get grouping and exactly two decimals.
        if ((int) progressNum == progressNum) {
            progressPercent = String.valueOf((int) progressNum);
        } else {
            progressPercent = new DecimalFormat("###,###,###,##0.00").format(progressNum);
        }
        invalidate();
    }

    private void setPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // radius is 0 until the first calculate, so the geometry is fixed from the view size at
        // the first draw.
        if (radius == 0) {
            float min = Math.min(getWidth(), getHeight());
            calculate(min);
        }

        this.drawBackground(canvas);
        this.drawBottomRing(canvas);
        if (sweepAngle > 0) {
            // angle covered by half the stroke width, used to place the rounded end caps
            float port_circle_center_angle = (float) ((90 * (mStrokeWidth / 2)) / (Math.PI * radius / 2));
            this.drawProgressRing(canvas, port_circle_center_angle);

            // Caps need enough sweep to fit two of them, and a full circle has no ends to cap.
            if (sweepAngle >= MIN_ANGLE_DRAW_PORT_CIRCLE && sweepAngle < 360) {
                this.drawStartCircle(canvas);
                this.drawEndCircle(canvas, port_circle_center_angle);
            }
        }

        if (isDrawTextEnable && progressPercent != null) {
            this.drawText();
            // The bitmap is centred on (radius, radius), the ring's centre.
            canvas.drawBitmap(textBitmap, radius - (textBitmapWidth / 2), radius - (textBitmapHeight / 2), null);
        }
    }

    private void drawBackground(Canvas canvas) {
        mPaint.setColor(this.bgColor);
        // Covers only the 2·radius square from the top-left, not any extra width or height of the
        // view.
        canvas.drawRect(0, 0, radius * 2, radius * 2, mPaint);
    }


    private void drawBottomRing(Canvas canvas) {
        mPaint.setColor(circleColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // The circle's radius is reduced by half the stroke so the stroke stays inside the square.
        canvas.drawCircle(point.x, point.y, radius - mStrokeWidth / 2, mPaint);
    }

    private void drawProgressRing(Canvas canvas, float port_circle_center_angle) {
        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        float stAng = -90;
        float swAng = sweepAngle;

        // With caps, the arc starts one cap angle after the top and is shortened by two, leaving
        // room for the filled circles. Example: radius 100, stroke 20 gives a cap angle of about
        // 5.73 degrees, so a 270 sweep draws from −84.27 over 258.54 degrees.
        if (this.sweepAngle >= MIN_ANGLE_DRAW_PORT_CIRCLE && this.sweepAngle < 360) {
            stAng = stAng + port_circle_center_angle;
            swAng = sweepAngle - (port_circle_center_angle * 2);
        }
        canvas.drawArc(rectF, stAng, swAng, false, mPaint);
    }

    /**
     * Puts the start cap near the top of the ring, half a stroke right of centre, with an extra
     * stroke/20 downward offset. Example: radius 100, stroke 20 gives the centre (110, 11) and cap
     * radius 10.
     */
    private void drawStartCircle(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        float x = point.x + mStrokeWidth / 2;
        float y = point.y - radius + mStrokeWidth / 2 + mStrokeWidth / 20;
        mPaint.setColor(progressColor);
        canvas.drawCircle(x, y, mStrokeWidth / 2, mPaint);
    }

    /**
     * Puts the end cap on the ring's centreline at (sweep − cap angle) clockwise from the top. 90
     * minus that angle converts it to a standard math angle, and y is subtracted because canvas y
     * grows downward. Example: radius 100, stroke 20, effective angle 90 gives roughly (190, 100).
     * The coordinates are truncated to int.
     */
    private void drawEndCircle(Canvas canvas, float port_circle_center_angle) {
        mPaint.setStyle(Paint.Style.FILL);
        int x = (int) (point.x + (Math.cos(Math.toRadians(90 - (sweepAngle - port_circle_center_angle)))) * (radius - mStrokeWidth / 2));
        int y = (int) (point.y - (Math.sin(Math.toRadians(90 - (sweepAngle - port_circle_center_angle)))) * (radius - mStrokeWidth / 2));
        mPaint.setColor(progressColor);
        canvas.drawCircle(x, y, mStrokeWidth / 2, mPaint);
    }

    private void drawText() {
        // Reuses the cached bitmap when it was built for the same percent string.
        if (textBitmap != null && progressPercent.equals(bitmapStringValue) && textBitmapWidth > 0 && textBitmapHeight > 0) {
            return;
        }

        // The old bitmap is recycled before a new one replaces it.
        if (textBitmap != null && !textBitmap.isRecycled()) {
            textBitmap.recycle();
            textBitmap = null;
        }

        mValueBigTextPaint.setColor(textColor);
        mValueBigTextPaint.setTextSize(textSize);

        mValueSmallTextPaint.setColor(textColor);
        mValueSmallTextPaint.setTextSize(textSize * 0.58f);

        String[] infoStr = new String[2];
        // Splits at the decimal point: "33.33" becomes "33" in the big paint and ".33%" in the
        // small paint, while "75" becomes "75" and "%". A trailing dot leaves the whole string in
        // the big part.
        int index = progressPercent.indexOf('.');
        if (index >= 0 && index < progressPercent.length() - 1) {
            infoStr[0] = progressPercent.substring(0, index);
            infoStr[1] = progressPercent.substring(index) + "%";
        } else {
            infoStr[0] = progressPercent;
            infoStr[1] = "%";
        }

        Rect bigRect = new Rect();
        mValueBigTextPaint.getTextBounds(infoStr[0], 0, infoStr[0].length(), bigRect);

        Rect smallrect = new Rect();
        mValueSmallTextPaint.getTextBounds(infoStr[1], 0, infoStr[1].length(), smallrect);

        int bigWidth = bigRect.width();
        int bigHeight = bigRect.height();

        int smallWidth = smallrect.width();
        int smallHeight = smallrect.height();

        int otherMargin = (int) convertDpToPixel(2F);

        // The bitmap is sized to both text bounds side by side plus a 2dp margin in each
        // direction.
        textBitmapWidth = bigWidth + smallWidth + otherMargin;
        textBitmapHeight = Math.max(bigHeight, smallHeight) + otherMargin;

        textBitmap = Bitmap.createBitmap(textBitmapWidth, textBitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(textBitmap);

        Paint.FontMetrics fontMetrics = mValueBigTextPaint.getFontMetrics();
        // Vertically centres the big font's top-to-bottom extent in the bitmap and turns that into
        // a baseline.
        float baseline = textBitmapHeight / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // Alignment switches from the CENTER set at creation to LEFT and stays LEFT, because both
        // pieces are placed from explicit x offsets.
        mValueBigTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(infoStr[0], 0, (int) (baseline + 0.5f), mValueBigTextPaint);

        mValueSmallTextPaint.setTextAlign(Paint.Align.LEFT);
        // The small part starts right after the big part's width, shifted by its own bounds' left
        // offset.
        canvas.drawText(infoStr[1], bigRect.width() + smallrect.left, (int) (baseline + 0.5f), mValueSmallTextPaint);

        // Records which string the bitmap holds, for the reuse check at the top.
        bitmapStringValue = progressPercent;
    }

    private float convertDpToPixel(final float dp) {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return dp * metrics.density;
    }
}
