/*
 * Badge text view that shows the launcher's item count, centered, and hides itself when the count
 * is zero or less. It refreshes on attach, then listens for data changes until it is detached.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import appwall.AppWallEvents;

import utils.DensityUtils;

import hotapp.HotAppLauncher;

public class AppWallCountView extends AppCompatTextView implements AppWallEvents.Listener {
    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshes before registering, so the badge is correct even if no change event ever
        // arrives.
        onDataChanged();
        HotAppLauncher.getInstance().addListener(this);
    }

    @Override
    public void onDataChanged() {
        int count = HotAppLauncher.getInstance().getCount();
        // For zero or negative counts the old text is kept and the view only turns invisible, so
        // it still takes its layout space.
        if (count > 0) {
            setText(String.valueOf(count));
        }
        setVisibility(count > 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HotAppLauncher.getInstance().removeListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint mTextPaint = getPaint();
        CharSequence text = getText();
        if (text != null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(getCurrentTextColor());
            // Draws the text itself, centered on both axes, with the baseline derived from the
            // vertical center rather than from TextView's own layout.
            float x = getWidth() / 2.0F;
            float y = getHeight() / 2.0F;
            float baseLineY = DensityUtils.getTextBaseline(mTextPaint, y);
            canvas.drawText(text, 0, text.length(), x, baseLineY, mTextPaint);
        }
    }
}
