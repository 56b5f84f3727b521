/*
 * Hands all drawing, resizing and touch handling to an attached DoodlePainter, so the view holds
 * no drawing state of its own. Until setPainter is called, it draws nothing and touches get the
 * default View handling.
 */
package com.prisario.richeditorlibrary.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import paint.DoodlePainter;

public class DoodleView extends View {
    private DoodlePainter painter;

    public DoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Draws this view on a software layer instead of a hardware-accelerated one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (painter != null) {
            painter.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (painter != null) {
            painter.resize(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false without asking the painter, so it handles no touches.
        if (!isEnabled()) {
            return false;
        }
        if (painter != null) {
            return painter.onTouch(getContext(), event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces any earlier painter and calls attachTo on the new one; the argument must not be
     * null, because attachTo is called without a check.
     */
    public void setPainter(DoodlePainter painter) {
        this.painter = painter;
        painter.attachTo(this);
    }
}
