/*
 * setState decides what is drawn and whether the view is shown at all, setProgress fills the ring,
 * and onDraw draws only from these two fields. Both setters call invalidate so each change is
 * redrawn.
 */
package com.prisario.richeditorlibrary.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download state over a thumbnail: nothing (0 not downloaded, 3 ready), a faint full ring while
 * queued (1), and a ring filling with the progress while downloading (2).
 */
public class DownloadProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 3 dp to pixels; at density 2, for example, each stroke is 6 px wide.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFFFFF);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any state other than downloading resets progress, so the next download starts from an
        // empty ring.
        if (state != 2) {
            progress = 0;
        }
        // States 0, 3 and any other value make the view GONE, so it takes no layout space then.
        setVisibility(state == 1 || state == 2 ? VISIBLE : GONE);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress from 0 to 1.
     */
    public void setProgress(float progress) {
        // Clamps to the range 0 to 1, so 1.5 draws a full ring and -0.2 an empty one.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state != 1 && state != 2) {
            return;
        }
        // Insets the square by one stroke width on each side so the centred stroke stays inside
        // the view; a 48 by 40 view with a 6 px stroke gives size 28, left 10 and top 6.
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawOval(oval, trackPaint);
        if (state == 2) {
            // Starts at -90 degrees, the top of the ring, and sweeps clockwise 360 times progress
            // degrees; progress 0.25 draws a quarter ring ending at the right side.
            canvas.drawArc(oval, -90, 360 * progress, false, progressPaint);
        }
    }
}
