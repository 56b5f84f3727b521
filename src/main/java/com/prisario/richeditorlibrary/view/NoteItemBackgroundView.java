package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * One layer of a note card's cover: a background, an image loaded into it, and a frame drawn over
 * the image at the view's size.
 */
public class NoteItemBackgroundView extends AppCompatImageView {

    private Drawable frameDrawable;
    private DrawableImageViewTarget target;

    public NoteItemBackgroundView(Context context) {
        this(context, null);
    }

    public NoteItemBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteItemBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * The same target each time, so a load still running for an earlier note can be cleared.
     */
    public DrawableImageViewTarget getTarget() {
        if (target == null) {
            target = new DrawableImageViewTarget(this);
        }
        return target;
    }

    public void setFrameDrawable(Drawable drawable) {
        if (frameDrawable != null) {
            frameDrawable.setCallback(null);
        }
        frameDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == frameDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameDrawable != null) {
            frameDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameDrawable.draw(canvas);
        }
    }
}
