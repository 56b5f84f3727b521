package com.lb.library.translucent;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a screen drawn under translucent system bars. The side and bottom insets become
 * padding; the top is left to the screen's status bar spacer view.
 */
public class TranslucentBarLinearLayout extends LinearLayout {

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setPadding(insets.left, 0, insets.right, insets.bottom);
        return true;
    }
}
