/*
 * Draws a vertical picker from an ItemSource, keeping the whole wheel position in the float
 * offset. Drags move offset directly through the GestureDetector. Flings and snaps run on the
 * OverScroller, whose Y computeScroll copies back into offset on every frame. When a gesture or
 * fling ends, settle starts a short scroll to the nearest whole item. clampOffset keeps offset
 * inside the item range unless the wheel is cyclic, and getCurrentItem and onDraw turn offset into
 * item indices, wrapping them by the item count.
 */
package com.prisario.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import app.collection.ItemSource;

/**
 * A vertical picker wheel. The item in the middle row is the current one; dragging or flinging
 * turns the wheel and it settles on the nearest item. A cyclic wheel runs on past either end.
 */
public class WheelView extends View {

    /**
     * Used for the middle row and for the label beside it; outerPaint is smaller and fainter for
     * the other rows.
     */
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs both flings and settle snaps; it works in whole pixels, so offset is truncated to int
     * on the way in.
     */
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Row height in pixels is 2.2 times the text size; for example, 20 sp at scale 2 gives 40 px
     * text and 88 px rows.
     */
    private final float itemHeight;
    /**
     * May be null; size() then reports 0 and the wheel draws only its divider lines.
     */
    private ItemSource<?> adapter;
    private boolean cyclic;
    private int visibleCount = 5;
    private String label;
    /**
     * Wheel position in pixels: item i sits in the middle row at i * itemHeight.
     */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        itemHeight = textSize * 2.2f;
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xDE000000);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.85f);
        outerPaint.setColor(0x61000000);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0x1F000000);
        // Divider thickness is one density unit, but never thinner than 1 px.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap so the finger takes over; returning true makes the
                // detector deliver the later scroll and fling events.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous Y minus the current Y, so moving the finger up raises
                // offset and brings later items into the middle row.
                offset = clampOffset(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A cyclic fling gets half the int range each way, which leaves it practically
                // unbounded; otherwise it gets the same bounds clampOffset uses.
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                int max = cyclic ? Integer.MAX_VALUE / 2 : (int) (Math.max(0, size() - 1) * itemHeight);
                // Velocity is negated to match onScroll's sign: an upward flick has negative
                // velocityY and must raise offset.
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0, min, max);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(ItemSource<?> adapter) {
        this.adapter = adapter;
        // Re-clamps against the new item count, so a shorter list pulls offset back to its last
        // item; layout is redone because the width depends on the item texts.
        offset = clampOffset(offset);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * Rows shown at once; an even count is raised by one so there is a middle row.
     */
    public void setItemsVisibleCount(int count) {
        // For example, 4 becomes 5, which leaves two rows above and two below the middle row.
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCurrentItem(int index) {
        // Stops any animation first; otherwise the next computeScroll would overwrite the new
        // offset.
        scroller.forceFinished(true);
        // An out-of-range index clamps to the first or last item unless the wheel is cyclic, where
        // getCurrentItem wraps it.
        offset = clampOffset(index * itemHeight);
        invalidate();
    }

    public int getCurrentItem() {
        int size = size();
        if (size == 0) {
            return 0;
        }
        // Rounds to the nearest row: with 88 px rows, an offset of 130 gives 1.48, which rounds to
        // 1. In a cyclic wheel of 5, an offset of -88 gives -1, which wraps to 4.
        return wrap(Math.round(offset / itemHeight), size);
    }

    private int size() {
        return adapter == null ? 0 : adapter.size();
    }

    private static int wrap(int index, int size) {
        // Java's % keeps the sign of the dividend, so -1 % 5 is -1 and is lifted to 4; size must
        // be above zero, as both callers ensure.
        int result = index % size;
        return result < 0 ? result + size : result;
    }

    private float clampOffset(float value) {
        if (cyclic) {
            return value;
        }
        // With no items the upper bound is max(0, -1) * itemHeight = 0, so offset is pinned to 0.
        return Math.max(0, Math.min(value, Math.max(0, size() - 1) * itemHeight));
    }

    private void settle() {
        // Snaps to the nearest row's pixel position: with offset 130 and 88 px rows, round(1.48) =
        // 1 gives a target of 88.
        int target = (int) clampOffset(Math.round(Math.round(offset / itemHeight) * itemHeight));
        // When offset already sits on the target, no scroll starts; this ends the loop between
        // computeScroll and settle.
        if (target != (int) offset) {
            scroller.startScroll(0, (int) offset, 0, target - (int) offset, 200);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // If onFling has just started the scroller, it is not finished, and the snap happens in
        // computeScroll when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over vertical drags that belong to the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped again because the scroller's own bounds can let it pass the item range.
            offset = clampOffset(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A finished fling hands over to settle, which may start the snap scroll that the
                // next frames then follow.
                settle();
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths start from the text "0000", so a list of short items still gets a usable width;
        // then every item's text is measured.
        float textWidth = centerPaint.measureText("0000");
        for (int i = 0; i < size(); i++) {
            textWidth = Math.max(textWidth, centerPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        if (label != null) {
            // Label width plus a gap of itemHeight / 4 is reserved on both sides, so the items
            // stay centred while the label sits to their right.
            textWidth += 2 * (centerPaint.measureText(label) + itemHeight / 4);
        }
        int width = resolveSize((int) (textWidth + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        // Height is visibleCount rows, for example 5 × 88 = 440 px plus padding.
        int height = resolveSize((int) (itemHeight * visibleCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = size();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The two dividers frame the middle row and are drawn even when there are no items.
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (size == 0) {
            return;
        }
        // floor rather than a cast, so negative cyclic offsets work: an offset of -30 with 88 px
        // rows gives middle -1 and shift 58.
        int middle = (int) Math.floor(offset / itemHeight);
        float shift = offset - middle * itemHeight;
        // Draws one extra row past the visible ones above and two below, so rows sliding in at the
        // edges appear; visibleCount 5 gives i from -3 to 4.
        int half = visibleCount / 2 + 1;
        for (int i = -half; i <= half + 1; i++) {
            int index = middle + i;
            if (!cyclic && (index < 0 || index >= size)) {
                continue;
            }
            float y = centerY + i * itemHeight - shift;
            float distance = Math.abs(y - centerY);
            // Only the row whose centre lies within half a row of the middle uses the larger,
            // darker paint.
            Paint paint = distance < itemHeight / 2 ? centerPaint : outerPaint;
            String text = String.valueOf(adapter.getItem(wrap(index, size)));
            // Ascent is negative, so subtracting half of descent + ascent puts the text's vertical
            // centre on the row centre y.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (label != null) {
            // The label starts at the current item's right edge plus the same itemHeight / 4 gap
            // that onMeasure reserved.
            float x = centerX + centerPaint.measureText(String.valueOf(adapter.getItem(getCurrentItem()))) / 2 + itemHeight / 4;
            Paint.Align align = centerPaint.getTextAlign();
            // Alignment is switched to LEFT only for the label and then restored, because the row
            // texts rely on CENTER.
            centerPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, x, centerY - (centerPaint.descent() + centerPaint.ascent()) / 2, centerPaint);
            centerPaint.setTextAlign(align);
        }
    }
}
