/*
 * Rebuilds a rounded-rectangle Path whenever the radii or the size change, and clips child drawing
 * to it in dispatchDraw. With no radii set, children draw unclipped.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that clips its children to a rounded rectangle; the radii are the eight values
 * (x, y per corner, clockwise from top-left) of GradientDrawable.setCornerRadii.
 */
public class CornerFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float[] radii;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusArray(float[] radii) {
        // The array is kept by reference. addRoundRect needs at least eight values, so a shorter
        // array throws when the path is built.
        this.radii = radii;
        updatePath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    private void updatePath() {
        clipPath.reset();
        if (radii != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (radii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        // Only the children are clipped. The layout's own background is drawn before dispatchDraw
        // and keeps square corners.
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
