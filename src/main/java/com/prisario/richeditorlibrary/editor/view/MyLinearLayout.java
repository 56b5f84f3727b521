/*
 * LinearLayout that, whenever its size changes, rounds only the two bottom corners of a
 * GradientDrawable background. The radius scales with the view's width relative to the screen
 * width. Non-gradient backgrounds are left alone, and errors are logged instead of thrown.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import util.ScreenUtils;

import utils.DensityUtils;
import util.Logger2;

public final class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Eight values forming x/y radius pairs in the order top-left, top-right, bottom-right,
	 * bottom-left, as GradientDrawable.setCornerRadii expects. The array is created once and
	 * reused on later size changes.
	 */
	private float[] mCornerRadii;
	private void setCornerRadii(int viewWidth) {
		Drawable background = getBackground();
		if (!(background instanceof GradientDrawable)) {
            return;
        }
		Context context = getContext();
		if (context == null) {
			return;
		}
		int maxWidth = ScreenUtils.getScreenWidth(context);
		if (maxWidth <= 0) {
            return;
        }
		// Unlike the frame layout, there is no fixed extra: a full-screen-width view gets 6dp, one
		// half as wide gets 3dp, and a zero width leaves square corners.
		float radii = 1f * viewWidth * DensityUtils.dp2px(context, 6) / maxWidth;
		if (mCornerRadii == null) {
			mCornerRadii = new float[8];
		}
        // Zeroing the first four entries keeps the top corners square; the last four round the
        // bottom corners with the same radius in x and y.
        mCornerRadii[0] = 0;
        mCornerRadii[1] = 0;
        mCornerRadii[2] = 0;
        mCornerRadii[3] = 0;
        mCornerRadii[4] = radii;
        mCornerRadii[5] = radii;
        mCornerRadii[6] = radii;
        mCornerRadii[7] = radii;
        ((GradientDrawable)background).setCornerRadii(mCornerRadii);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		try {
			setCornerRadii(w);
		} catch (Exception e) {
			Logger2.error("myout", e.toString());
		}
	}
}
