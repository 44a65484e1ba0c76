/*
 * Draws the items one below another, shifted by a pixel offset, so that the item at offset /
 * itemHeight sits between two divider lines at the view's centre. Drags change the offset
 * directly. On release the offset is rounded to an item, which becomes currentItem; a short tap
 * first moves the offset by the tap's distance from the centre. Text size and line spacing set the
 * item height, which sets the measured height of five items.
 */
package com.aldemex.weexframe.weex.module.picker.select.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * A wheel of items: the centred item, between two divider lines, is the selected one. Dragging
 * turns the wheel, which settles on the nearest item; a tap turns the tapped item to the centre.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private List<?> items = Collections.emptyList();
    private float lineSpacingMultiplier = 1.6f;
    /**
     * Text size in px times the spacing multiplier; for example, 36 px × 1.6 = 57.6 px.
     */
    private float itemHeight;
    /** How far the wheel is turned, in px: item i is centred at i * itemHeight. */
    private float offset;
    private int currentItem;
    /**
     * downY tells a tap from a drag; lastY is the finger position at the previous event.
     */
    private float downY;
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintOuter.setTextAlign(Paint.Align.CENTER);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        // Gives itemHeight a non-zero value before any measure or draw, since onDraw divides by
        // it.
        setTextSize(18);
    }

    /** @param items shown by their toString(); null shows an empty wheel */
    public void setItems(List<?> items) {
        this.items = items == null ? Collections.emptyList() : items;
        setCurrentItem(0);
    }

    private void setCurrentItem(int index) {
        // Clamped into the list; an empty list gives 0. The offset follows so the chosen item is
        // drawn centred.
        currentItem = Math.max(0, Math.min(items.size() - 1, index));
        offset = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** @param size in sp */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paintOuter.setTextSize(px);
        paintCenter.setTextSize(px);
        measureItem();
    }

    public void setTextColorOut(int color) {
        paintOuter.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        paintCenter.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        measureItem();
    }

    private void measureItem() {
        itemHeight = paintCenter.getTextSize() * lineSpacingMultiplier;
        // Keeps the same item centred after a size or spacing change.
        offset = currentItem * itemHeight;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paintDivider);
        // The item nearest the centre gets the centre paint, even in the middle of a drag.
        int centred = Math.round(offset / itemHeight);
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        for (int i = 0; i < items.size(); i++) {
            // Example: with itemHeight 57.6 and offset 57.6, item 1 lands on centerY and item 0
            // one row above it.
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Subtracting the midpoint of ascent and descent centres the glyphs on y, because
            // ascent is negative.
            canvas.drawText(String.valueOf(items.get(i)), centerX, y - (fm.ascent + fm.descent) / 2,
                    i == centred ? paintCenter : paintOuter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by 10 px adds 10 to the offset and turns toward later
                // items; the offset stays between the first item and the last.
                offset = Math.max(0, Math.min((items.size() - 1) * itemHeight, offset + lastY - y));
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an up within touch slop of the down counts as a tap; a cancel just settles
                // the wheel.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(y - downY) < touchSlop) {
                    // Example: a tap at y 200 in a 288 px view adds 56, so from item 0 with
                    // itemHeight 57.6 the wheel settles on round(0.97) = item 1.
                    offset += y - getHeight() / 2f;
                }
                // setCurrentItem clamps the index, so a tap past the last item settles on the last
                // item.
                setCurrentItem(Math.round(offset / itemHeight));
                break;
            default:
                break;
        }
        return true;
    }
}
