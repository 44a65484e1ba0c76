/*
 * Custom view that draws a chart of stacked bars: each entry is one bar made of coloured blocks,
 * with a y-axis label column and an x axis holding ticks and labels. setData and size changes mark
 * the layout stale. onDraw then runs calculationPosition once, which sets the sizes and the
 * origins that all draw methods read. It renders three bitmaps, for the x axis, the y axis and the
 * bars, and copies each to its stored origin. While drawing bars it records each bar's rectangle
 * in view coordinates. onTouchEvent turns a short tap into an index lookup among those rectangles,
 * which is passed to the listener.
 */
package com.aldemex.weexframe.chart.custom.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldemex.weexframe.R;
import com.aldemex.weexframe.chart.custom.model.MoreBarDataSet;
import com.aldemex.weexframe.chart.custom.model.SingleBarEntry;
import com.aldemex.weexframe.chart.custom.model.SingleBlockData;
import com.aldemex.weexframe.util.Util;

import java.util.Iterator;
import java.util.List;

/**
 * 多条柱状图
 */

public class MoreBarChart extends View {

    //x轴线和刻度线的宽度
    private float mXAxisStrokeWidth;
    /**
     * Both stroke widths are read from dimension resources in calculationPosition. drawXAxisScale
     * uses the tick width for the ticks and then the axis width for the base line.
     */
    private float mXAxisScaleStrokeWidth;

    //每块柱状宽度
    private float barBlockWidth;

    /**
     * Null until setData is called; onDraw draws nothing while it is null.
     */
    private MoreBarDataSet dataSet;

    private Paint mPaint;
    //坐标轴画笔
    private Paint mDrawAxisScalePaint;
    // 坐标轴值画笔
    private Paint mDrawAxisValuePaint;

    /**
     * View size taken at layout time; the draw methods use these values, not a fresh getWidth.
     */
    private int width;
    private int height;

    // 绘画坐标默认值
    private float[] drawX = null;
    /**
     * Each origin array holds {left, top} in view pixels. They stay null until the first
     * calculationPosition.
     */
    private float[] drawY = null;
    private float[] drawData = null;

    //是否计算过位置信息
    private boolean isCalculationPosition = false;

    //y轴需要的大小
    private float yAxisWidth = 0;

    // x坐标轴需要的大小
    private float xAxisHeight = 0;

    //x坐标轴刻度需要的大小
    private float xAxisScaleHeight = 0;

    /**
     * With no listener, onTouchEvent returns false and touches are not consumed.
     */
    private OnBarClickListener listener;

    public MoreBarChart(Context context) {
        this(context, null);
    }

    public MoreBarChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreBarChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPaint();

    }

    private void setPaint() {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mDrawAxisValuePaint = new TextPaint();
        mDrawAxisValuePaint.setAntiAlias(true);
        // The same paint is used to measure y labels, so its text size sets the width of the y
        // axis.
        mDrawAxisValuePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.more_bar_axis_value_text_size));
        mDrawAxisValuePaint.setColor(getResources().getColor(R.color.more_bar_value_color));

        mDrawAxisScalePaint = new Paint();
        mDrawAxisScalePaint.setAntiAlias(true);
        mDrawAxisScalePaint.setColor(getResources().getColor(R.color.more_bar_axis_color));

    }

    /**
     * Clearing the layout flag makes the next draw measure the new labels and item width again.
     */
    public void setData(MoreBarDataSet set) {
        this.dataSet = set;
        isCalculationPosition = false;
        this.invalidate();
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size is measured again on the next draw, as after setData.
        isCalculationPosition = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataSet == null)
            return;
        // Must run before the draw methods, which read the origins and sizes it fills.
        calculationPosition();
        //画x轴
        Bitmap xAxis = drawXAxis();
        if (xAxis != null) {
            canvas.drawBitmap(xAxis, drawX[0], drawX[1], null);
        }
        //画y轴
        Bitmap yAxis = drawYAxis();
        if (yAxis != null) {
            canvas.drawBitmap(yAxis, drawY[0], drawY[1], null);
        }
        //画x轴上的数据
        Bitmap data = drawData();
        if (data != null) {
            canvas.drawBitmap(data, drawData[0], drawData[1], null);
        }
    }

    //计算位置信息
    private void calculationPosition() {

        if (isCalculationPosition) {
            return;
        }
        float max = 0;
        // The y axis is as wide as its widest label, each shown as a truncated int; values 0, 50,
        // 100 measure "100".
        float[] yAxisValue = dataSet.getYAxisValues();

        for (int i = 0; i < yAxisValue.length; i++) {
            //y值的宽度
            float yAxis = mDrawAxisValuePaint.measureText(String.valueOf((int) yAxisValue[i]));
            max = Math.max(max, yAxis);
        }

        width = getWidth();//宽度
        height = getHeight();//高度
        yAxisWidth = max;
        xAxisHeight = getResources().getDimension(R.dimen.more_bar_x_axis_height);
        xAxisScaleHeight = getResources().getDimension(R.dimen.more_bar_x_axis_scale_height);

        float yAxisMarginLeft = getResources().getDimension(R.dimen.more_bar_x_axis_margin_left);

        mXAxisStrokeWidth=getResources().getDimension(R.dimen.more_bar_x_axis_store);
        mXAxisScaleStrokeWidth=getResources().getDimension(R.dimen.more_bar_x_axis_scale_store);

        // A positive item width is taken in dp and converted to pixels; otherwise the width comes
        // from a resource.
        if (dataSet.getItemWidth() > 0) {
            barBlockWidth = Util.dip2px(getContext(), dataSet.getItemWidth());
        } else {
            barBlockWidth = getResources().getDimension(R.dimen.more_bar_block_width);

        }

        // The y-axis bitmap sits at the top-left corner. The x axis starts to the right of the
        // labels plus a margin, with its top at height − xAxisHeight − xAxisScaleHeight; for a
        // height of 400 with 30 and 10 that is 360. The bars share the x axis's left edge and
        // start at the top.
        drawY = new float[]{0, 0};

        drawX = new float[]{yAxisWidth + yAxisMarginLeft, height - xAxisHeight - xAxisScaleHeight};

        drawData = new float[]{yAxisWidth + yAxisMarginLeft, 0};

        isCalculationPosition = true;
    }

    //画x轴
    private Bitmap drawXAxis() {
        List<SingleBarEntry> data = dataSet.getData();
        if (data == null) {
            return null;
        }
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        // Sizes are truncated to int, and Bitmap.createBitmap throws if a side is zero or less, so
        // the view must be wider than the y-axis column.
        float w = width - drawX[0];
        float h = xAxisHeight + xAxisScaleHeight;
        Bitmap barBitmap = Bitmap.createBitmap((int) w, (int) h, conf);
        Canvas canvas = new Canvas(barBitmap);

        drawXAxisScale(canvas, data, w);
        drawXAxisValue(canvas, data, w, h);
        return barBitmap;
    }

    //画y轴
    private Bitmap drawYAxis() {
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;

        float w = yAxisWidth;
        // Ends at height − xAxisHeight, the same bottom as the bars, so the first label lines up
        // with the bar base.
        float h = height - drawY[1] - xAxisHeight;
        Bitmap barBitmap = Bitmap.createBitmap((int) w, (int) h, conf);
        Canvas canvas = new Canvas(barBitmap);

        //y轴上的值
        float[] yAxisValue = dataSet.getYAxisValues();
        //平均每个值的高度
        float x = 0;
        // Spacing between label rows; the max with 1 avoids dividing by zero when there is only
        // one label. For a height of 300 and four labels it is 100.
        float average = h / Math.max(1, yAxisValue.length - 1);

        mDrawAxisValuePaint.setTextAlign(Paint.Align.RIGHT);

        // The first label's baseline is at the bottom and each middle label is one step higher.
        // The last is set by the font ascent so its top touches the top edge. Four labels over 300
        // px sit at 300, 200, 100 and the ascent.
        for (int i = 0; i < yAxisValue.length; i++) {
            if (i == 0) {
                x = h;
            } else if (i == yAxisValue.length - 1) {
                x = Math.abs(mDrawAxisValuePaint.getFontMetrics().ascent);
            } else {
                x = x - average;
            }
            // Right alignment at x = w makes every label end at the right edge of the column, next
            // to the bars.
            canvas.drawText(String.valueOf((int) yAxisValue[i]), w, x, mDrawAxisValuePaint);
        }
        return barBitmap;
    }

    //数据
    private Bitmap drawData() {
        List<SingleBarEntry> data = dataSet.getData();
        if (data == null) {
            // Without data the hit rectangles are dropped, so any tap reports −1.
            if (touchBarRect != null) {
                touchBarRect = null;
            }
            return null;
        }
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        float w = width - drawData[0];
        // The bitmap ends at height − xAxisHeight, which is exactly where the axis line is drawn
        // in the x-axis bitmap, so bars rest on that line.
        float h = height - drawData[1] - xAxisHeight;

        Bitmap dataBitmap = Bitmap.createBitmap((int) w, (int) h, conf);
        Canvas canvas = new Canvas(dataBitmap);
        //平均每个条目的宽度
        float average = w / Math.max(1, data.size());
        //y轴的取值范围
        float yAxisValue = Math.abs(dataSet.getYRange()[0] - dataSet.getYRange()[1]);
        float startX = 0;

        int size = data.size();
        // The rectangle array is kept while the entry count stays the same and is reallocated when
        // the count changes.
        if (touchBarRect == null || touchBarRect.length != size) {
            touchBarRect = new RectF[size];
        }
        for (int i = 0; i < size; i++) {
            //根据位置计算x值
            if (i == 0) {
                // Bars are centred in their slots, and the last one is placed from the right edge.
                // With w 600, three entries and a bar width of 20, the slot is 200 and the left
                // edges are 90, 290 and 490.
                startX = average / 2 - barBlockWidth / 2;
            } else if (i < data.size() - 1) {
                startX = startX + average;
            } else {
                startX = w - average / 2 - barBlockWidth / 2;
            }

            //开始画柱状
            float y = drawSingleBar(canvas, data.get(i), startX, h, yAxisValue);

            if (touchBarRect[i] == null) {
                touchBarRect[i] = new RectF();
            }
            // Stored in view coordinates by adding the bars bitmap's left offset. Its top is the
            // stacked height above the bottom, so a bar with no blocks gets a rectangle of zero
            // height.
            touchBarRect[i].set(startX + drawData[0], h - y, startX + drawData[0] + barBlockWidth, h);
        }
        return dataBitmap;
    }

    //x坐标轴刻度
    private void drawXAxisScale(Canvas canvas, List<SingleBarEntry> data, float width) {
        // Draws size + 1 ticks on slot borders, the last at the right edge; three entries over 600
        // px give ticks at 0, 200, 400 and 600.
        float average = width / Math.max(1, data.size());
        float startX = 0;

        mDrawAxisScalePaint.setStrokeWidth(mXAxisScaleStrokeWidth);
        for (int i = 0; i <= data.size(); i++) {
            if (i < data.size()) {
                startX = i * average;
            } else {
                startX = width;
            }
            canvas.drawLine(startX, 0, startX, xAxisScaleHeight, mDrawAxisScalePaint);
        }

        mDrawAxisScalePaint.setStrokeWidth(mXAxisStrokeWidth);
        // The base line is drawn under the ticks, at y = xAxisScaleHeight in this bitmap.
        canvas.drawLine(0, xAxisScaleHeight, width, xAxisScaleHeight, mDrawAxisScalePaint);
    }

    //x坐标值
    private void drawXAxisValue(Canvas canvas, List<SingleBarEntry> data, float width, float height) {
        float average = width / Math.max(1, data.size());
        float startX = 0;
        mDrawAxisValuePaint.setTextAlign(Paint.Align.CENTER);
        // Labels use the same centres as the bars, and their baseline is the bottom edge of the
        // x-axis bitmap.
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                startX = average / 2;
            } else if (i < data.size() - 1) {
                startX = startX + average;
            } else {
                startX = width - average / 2;
            }
            canvas.drawText(data.get(i).getLabel(), startX, height, mDrawAxisValuePaint);
        }
    }

    //画分块的单个柱状
    private float drawSingleBar(Canvas canvas, SingleBarEntry barEntry, float x, float h, float yaxisValue) {

        // Draws one entry's blocks from the bottom up and returns the total height in pixels; a
        // null block list draws nothing and returns 0.
        List<SingleBlockData> blockDatas = barEntry.getData();

        if (blockDatas == null) {
            return 0;
        }

        Iterator<SingleBlockData> iterator = blockDatas.iterator();
        float y = h;
        float totalY = 0;
        while (iterator.hasNext()) {
            SingleBlockData data = iterator.next();

            mPaint.setColor(data.getFillingColor());
            // Block height is value × h / span; for h 300 and span 100, blocks of 20 and 30 take
            // 60 px and then 90 px, 150 px in total.
            float curY = (data.getValue() * h) / yaxisValue;
            y = y - curY;
            totalY = totalY + curY;
            canvas.drawRect(x, y, x + barBlockWidth, y + curY, mPaint);
        }
        return totalY;
    }

    /**
     * Where the last press went down; −1 after each up or cancel.
     */
    private float[] downPoint = new float[2];

    /**
     * Hit area for each bar from the last drawData call, in view coordinates and indexed like the
     * data list.
     */
    private RectF[] touchBarRect = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downPoint[0] = event.getX();
                downPoint[1] = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // a click only if the finger moved less than 10px
                if (downPoint[0] >= 0 || downPoint[1] >= 0) {
                    if (Math.sqrt(Math.pow(downPoint[0] - event.getX(), 2) + Math.pow(downPoint[1] - event.getY(), 2)) < 10) {
                        clickPoint(event.getX(), event.getY());
                    }
                }
                downPoint[0] = -1;
                downPoint[1] = -1;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                downPoint[0] = -1;
                downPoint[1] = -1;
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, so this view keeps getting the UP or CANCEL that
        // ends the gesture.
        return true;
    }

    /**
     * Reports the index of the first bar rectangle that holds the point. If no bar matches, the
     * listener is still called, with −1.
     */
    private void clickPoint(float x, float y) {
        //判断点击了第几个条目
        int position = -1;
        if (touchBarRect != null) {
            for (int i = 0; i < touchBarRect.length; i++) {
                if (touchBarRect[i] == null)
                    continue;
                if (touchBarRect[i].contains(x, y)) {
                    position = i;
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onBarClickListener(position);
        }
    }

    /**
     * Receives the tapped bar's index in the data list, or −1 when the tap hit no bar.
     */
    public interface OnBarClickListener {

        void onBarClickListener(int position);
    }
}
