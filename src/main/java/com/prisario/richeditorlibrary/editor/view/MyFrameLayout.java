/*
 * Square frame layout that, whenever its size changes, rounds all corners of a GradientDrawable
 * background. The radius scales with the view's width relative to the screen width. Other
 * backgrounds are left unchanged, and any exception during the update is logged instead of thrown.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import net.calrorex.notes.view.SquareFrameLayout;

import util.ScreenUtils;

import utils.DensityUtils;
import util.Logger2;

public final class MyFrameLayout extends SquareFrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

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
		// Guards the division below against a zero or negative screen width.
		if (maxWidth <= 0) {
            return;
        }
		// The radius grows linearly with width on top of a fixed 2dp: a view as wide as the screen
		// gets 6dp + 2dp = 8dp, and one half as wide gets 3dp + 2dp = 5dp.
		float radii = 1f * viewWidth * DensityUtils.dp2px(context, 6) / maxWidth + DensityUtils.dp2px(context, 2);
        ((GradientDrawable)background).setCornerRadius(radii);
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
