/*
 * Fits a picture into the view, then lets the user zoom and pan it through one composed image
 * matrix. baseMatrix holds the fit and is rebuilt when the size or drawable changes. userMatrix
 * collects the zoom and pan from the two gesture detectors. Every gesture and reset ends in
 * apply(), which shifts userMatrix so the picture stays on screen and joins both matrices into
 * drawMatrix. onTouchEvent also decides, from the zoom and the picture's edges, whether the parent
 * may take the touch.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view for the picture viewer: the picture fits the view, two fingers zoom it (1x to 4x),
 * one finger pans a zoomed picture and a double tap toggles 2x. While zoomed it keeps the touch
 * from the pager until the picture's edge is reached.
 */
public class PinchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * It is only ever scaled uniformly and translated, never rotated, so its MSCALE_X entry is the
     * zoom factor that getUserScale reads.
     */
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float lastX;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getUserScale();
                float factor = detector.getScaleFactor();
                // The wanted scale is clamped to 1..4 and the factor is recomputed from it. A
                // pinch at 3.5x with factor 1.5 applies 4 / 3.5 ≈ 1.14 and stops at 4x.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getUserScale() <= 1f) {
                    return false;
                }
                userMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to the fit. Otherwise the picture doubles around the
                // tapped point, and apply() pulls any gap back to the edges.
                if (getUserScale() > 1f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }
        });
    }

    /**
     * Back to the fitted picture, without zoom or pan.
     */
    public void reset() {
        userMatrix.reset();
        apply();
    }

    public float getUserScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from the super constructor, before the fields exist.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the fit for the new size but leaves userMatrix as it is, so the zoom survives
        // and apply() re-clamps it.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            boolean zoomed = getUserScale() > 1f;
            boolean atEdge = !canPan(event);
            // The parent is kept out while zoomed and either the picture can still move in the
            // finger's direction or more than one finger is down. At 1x, or at the edge with one
            // finger, the parent may take the gesture.
            getParent().requestDisallowInterceptTouchEvent(zoomed && (!atEdge || event.getPointerCount() > 1));
        }
        return true;
    }

    private boolean canPan(MotionEvent event) {
        RectF rect = getImageRect();
        // Horizontal movement since the previous event. lastX is updated on every event, and any
        // action other than a move counts as no movement.
        float moveX = event.getActionMasked() == MotionEvent.ACTION_MOVE ? event.getX() - lastX : 0;
        lastX = event.getX();
        if (rect == null) {
            return false;
        }
        // A finger moving right drags the picture right. That is only possible while its left edge
        // lies more than a pixel past the view's left.
        if (moveX > 0) {
            return rect.left < -1;
        }
        if (moveX < 0) {
            return rect.right > getWidth() + 1;
        }
        return rect.left < -1 || rect.right > getWidth() + 1;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            apply();
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio and centres the whole picture. A 1000x500 picture in a
        // 500x500 view is scaled by 0.5 to 500x250 and moved down 125.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        apply();
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        RectF rect = getImageRect();
        if (rect != null) {
            // Keep the picture on screen: centred while smaller than the view, edges to the view's
            // edges while larger.
            float dx = 0, dy = 0;
            // Example: in a 500 wide view, a picture zoomed to 1000 wide at left 100 takes the
            // second branch. That gives dx = -100, so the left edge meets the view's edge.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction goes into userMatrix itself, so the next gesture starts from the
            // clamped position. drawMatrix is then rebuilt from the corrected matrix.
            userMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(userMatrix);
        }
        setImageMatrix(drawMatrix);
    }
}
