/*
 * Draws a 3 x 3 dot grid centered in the padded area and turns a finger's path over it into a
 * pattern string. onTouchEvent hit-tests each touch point against the dots and adds them to the
 * shared selected list through addDot, which also takes the dot lying between two dots in a line.
 * The string is reported on lift. onDraw reads the same list and the last touch point to draw the
 * path. Geometry is recomputed from the current size on every call, so nothing needs updating on
 * resize.
 */
package net.calrorex.notes.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots. A drawn pattern is reported as the indices of the dots it passed, in order
 * ("0" top left .. "8" bottom right).
 */
public class PatternLockView extends View {

    public interface OnCompleteListener {
        void onPatternComplete(String pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in the order reached; each index appears at most once.
     */
    private final List<Integer> selected = new ArrayList<>();
    private OnCompleteListener listener;
    /**
     * Separate from View.isEnabled(); touches are taken only when both are true.
     */
    private boolean inputEnabled = true;
    /**
     * True from the press until lift, cancel or setInputEnabled(false). While true, moves add dots
     * and a trailing line is drawn to the finger.
     */
    private boolean drawing;
    /**
     * Last touch point, kept for the trailing line in onDraw.
     */
    private float touchX;
    private float touchY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotPaint.setColor(0xFF9E9E9E);
        linePaint.setColor(0xFF2196F3);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
        if (!enabled) {
            // Ending the stroke means moves and the lift are ignored even if input is enabled
            // again before the finger lifts. The dots drawn so far are kept.
            drawing = false;
        }
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    /**
     * Clears the drawn pattern, keeping the input state.
     */
    public void clearPattern() {
        selected.clear();
        drawing = false;
        invalidate();
    }

    public void reset() {
        clearPattern();
    }

    private float cellSize() {
        // Side of one grid cell: a third of the smaller padded dimension, so the grid is always
        // square. For example, 300 by 400 px with no padding gives 100.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int index) {
        float size = cellSize();
        // Centers the square grid across any spare width. In the 300 by 400 example left is 0, so
        // dot 4's center x is 150.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2f;
        return left + size * (index % 3) + size / 2f;
    }

    private float centerY(int index) {
        float size = cellSize();
        // Same for height. There top is (400 - 300) / 2 = 50, so dot 4's center y is 50 + 100 + 50
        // = 200.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2f;
        return top + size * (index / 3) + size / 2f;
    }

    /**
     * The dot under (x, y) within a third of the cell size of its center, or -1.
     */
    private int hitDot(float x, float y) {
        // The hit circle has a radius of a third of a cell, about 33 px for a 100 px cell. Circles
        // of neighbouring dots 100 px apart never overlap, and touches between them hit nothing.
        float radius = cellSize() / 3f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    private void addDot(int index) {
        // A -1 from a miss and any dot already taken are ignored, so passing back over a dot adds
        // nothing.
        if (index < 0 || selected.contains(index)) {
            return;
        }
        if (!selected.isEmpty()) {
            // A dot passed over in a straight line between two dots counts too.
            int last = selected.get(selected.size() - 1);
            // When both the column sum and the row sum are even, the two dots differ by 0 or 2 in
            // each direction, so their average is the middle dot. 0 then 8 adds 4, and 0 then 2
            // adds 1, but 0 then 5 adds nothing.
            if ((last % 3 + index % 3) % 2 == 0 && (last / 3 + index / 3) % 2 == 0) {
                int middle = (last + index) / 2;
                if (!selected.contains(middle)) {
                    selected.add(middle);
                }
            }
        }
        selected.add(index);
    }

    public String getPattern() {
        StringBuilder builder = new StringBuilder();
        for (int index : selected) {
            // Indices 0 to 8 are one digit each, so the string has one character per dot: 0, 4, 8
            // gives "048".
            builder.append(index);
        }
        return builder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false leaves the touch to other views, and no redraw is requested.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press starts a new pattern, discarding the last one even if it was never
                // cleared.
                selected.clear();
                drawing = true;
                addDot(hitDot(touchX, touchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addDot(hitDot(touchX, touchY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    // The lift point can still add a final dot; a stroke that never hit a dot
                    // reports nothing.
                    addDot(hitDot(touchX, touchY));
                    drawing = false;
                    if (!selected.isEmpty() && listener != null) {
                        listener.onPatternComplete(getPattern());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern and reports nothing.
                clearPattern();
                break;
            default:
                break;
        }
        // Every handled event redraws, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = cellSize();
        // Joins consecutive selected dots; with fewer than two selected, the loop draws nothing.
        for (int i = 0; i < selected.size() - 1; i++) {
            canvas.drawLine(centerX(selected.get(i)), centerY(selected.get(i)),
                    centerX(selected.get(i + 1)), centerY(selected.get(i + 1)), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            // Selected dots are filled in the line color with a radius of an eighth of a cell, the
            // others in the dot color at a twelfth. For a 100 px cell that is 12.5 and about 8.3
            // px.
            Paint paint = on ? linePaint : dotPaint;
            Paint.Style style = paint.getStyle();
            // The line paint is a stroke, so its style is switched to fill for the dot and then
            // put back, which keeps the lines drawn as strokes.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX(i), centerY(i), on ? size / 8f : size / 12f, paint);
            paint.setStyle(style);
        }
    }
}
