/*
 * A ValueAnimator from 0 to 360 repeats forever. Each value it produces is stored as the rotation
 * angle and triggers an invalidate, and onDraw rotates the canvas about the view's centre before
 * drawing the drawable. The animator starts on attach and is cancelled on detach. Duration,
 * interpolator and repeat mode are passed straight to the animator.
 */
package com.lb.library.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Spinning progress indicator: the progress drawable turns one full circle per animation cycle
 * while the view is attached.
 */
public class CommenProgressView extends View {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private Drawable progressDrawable;
    private float angle;

    public CommenProgressView(Context context) {
        super(context);
        // Without setAnimationDuration, ValueAnimator's default of 300 ms applies, so one turn
        // takes 300 ms.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setAnimationDuration(int duration) {
        animator.setDuration(duration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setAnimationRepeatMode(int repeatMode) {
        animator.setRepeatMode(repeatMode);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        if (drawable != null) {
            // Before layout, getWidth and getHeight are 0, giving empty bounds; onSizeChanged sets
            // the real bounds once the size is known.
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progressDrawable == null) {
            return;
        }
        // Saving and restoring keeps the rotation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        progressDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
