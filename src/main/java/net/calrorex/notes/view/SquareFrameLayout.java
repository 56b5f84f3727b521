/*
 * Lays out its children in a square whose side equals the width this layout is offered, whatever
 * height the parent allows.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

  public SquareFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int defaultSize = getDefaultSize(0, widthMeasureSpec);
    int defaultSize2 = getDefaultSize(0, heightMeasureSpec);
    setMeasuredDimension(defaultSize, defaultSize2);
    // getDefaultSize with a minimum of 0 gives the spec size for EXACTLY and AT_MOST and 0 for
    // UNSPECIFIED. The width alone then drives both exact specs, so width EXACTLY 300 with height
    // AT_MOST 500 yields 300 by 300.
    defaultSize = getMeasuredWidth();
    super.onMeasure(View.MeasureSpec.makeMeasureSpec(defaultSize, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(defaultSize, View.MeasureSpec.EXACTLY));
  }
}
