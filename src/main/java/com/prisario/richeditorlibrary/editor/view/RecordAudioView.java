/*
 * Draws ten vertical rounded bars, centred on the view's vertical middle, whose lengths move as a
 * sine wave while the animation runs. An endless 800 ms ValueAnimator sweeps a phase from 0 to 2π
 * and invalidates on every frame, and onDraw turns the phase and each bar's base height into a
 * line length. startAnimation and stopAnimation toggle mStopped, and the stopped state freezes
 * every bar at its longest length. Detaching from the window stops the animator.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import utils.DensityUtils;

import note.reminder.notepad.notebook.R;

public class RecordAudioView extends View {

    private Paint mPaint;       // 画笔
    /**
     * Horizontal step between bars, also the x of the first bar; set to 6dp in init.
     */
    int mBarSpacing;
    //摇动速度
    private ValueAnimator mAnimator;
    //当前相位
    private float mPhase;
    /**
     * 视图高度
     */
    private int mHeight;
    /**
     * 每个条的基准高度
     */
    private int[] mBarHeights = new int[10];
    private float mStrokeWidth;
    private int mColor = Color.WHITE;
	/**
	 * When true, onDraw ignores the phase and draws every bar at 1.5 times its base height.
	 */
	private boolean mStopped;

    public RecordAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

        mBarSpacing = DensityUtils.dp2px(getContext(), 6);
        Resources resources = context.getResources();
        mColor = resources.getColor(R.color.color_theme);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor);
        mStrokeWidth = DensityUtils.dp2px(context,2.2f);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        //摇动速度
        mAnimator = ValueAnimator.ofFloat(0, (float) Math.PI * 2);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setDuration(800);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // Base heights across the ten bars run 4, 8, 12, 8, 4, 4, 8, 12, 8, 4 dp, giving two
        // matching peaks.
        mBarHeights[9] = mBarHeights[5] = mBarHeights[4] = mBarHeights[0] = DensityUtils.dp2px(context, 4);
        mBarHeights[8] = mBarHeights[6] = mBarHeights[3] = mBarHeights[1] = DensityUtils.dp2px(context, 8);
        mBarHeights[2] = mBarHeights[7] = DensityUtils.dp2px(context, 12);
    }

    public void startAnimation() {
		// Checking both states skips start on an animator that is already going, so repeated calls
		// do not reset the wave's phase.
		boolean isRun = mAnimator.isStarted() || mAnimator.isRunning();
		this.mStopped = false;
		if (!isRun) {
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        mAnimator.cancel();
        // Redrawing after the cancel shows the bars at once in their frozen full-length state.
        mPhase = 0;
		this.mStopped = true;
		invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mBarHeights.length; i++) {

            // Each bar is offset by π/4 from its neighbour, so the ten bars cover more than a full
            // period and look like a travelling wave.
            double radians = mPhase + i * Math.PI / 4;
            double sin = Math.sin(radians);
			if (mStopped) {
                sin = 1;
            }
			int barHeight = mBarHeights[i];
            // barHeight / 2 is integer division, so a base of 11px gives an amplitude of 5. A base
            // of 8px swings between 4 and 12px, and a stopped bar stays at 12px.
            double y = barHeight + barHeight / 2 * sin;
            // Bar i sits at (i + 1) × spacing, so all ten bars need a width of about eleven
            // spacings.
            float x = mBarSpacing * (i+1);

            // The ends at (h − y)/2 and (h + y)/2 centre each bar on the view's vertical middle.
            canvas.drawLine(x, (float) ((mHeight - y) / 2), x, (float) ((mHeight + y) / 2), mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mHeight = h;
    }

    /**
     * Keeps the stored colour and the paint in step, then redraws so the change shows even while
     * the animation is stopped.
     */
    public void setViewColor(int color) {
        mColor = color;
        if (mPaint != null) {
            mPaint.setColor(color);
        }
        invalidate();
    }

}
