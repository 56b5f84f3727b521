/*
 * A CardView whose measured size is reshaped by a SquareUtils.Shape. The shape is built from
 * styled attributes (an int at index 0 and a parsed string at index 1), or from the default shape
 * when no attributes are given. onMeasure takes the default sizes from the incoming specs, passes
 * them to the shape, and hands the two returned values to CardView's own measuring.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.prisario.music.view.square.SquareUtils;

import app.resources.StyleableAttrs;

public class SquareCardView extends CardView {

    private SquareUtils.Shape shape;

    public SquareCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.squareAttrs);
            shape = SquareUtils.create(typedArray.getInt(0, 0), SquareUtils.parse(typedArray.getString(1)));
            typedArray.recycle();
        } else {
            shape = SquareUtils.defaultShape();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null shape, which only setSquare can produce, falls back to plain CardView measuring.
        if (this.shape != null) {
            // 获取宽度和高度的默认值
            setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));

            // The shape receives the default pixel sizes, and its two results are passed on as
            // measure specs.
            int[] size = this.shape.measure(getMeasuredWidth(), getMeasuredHeight());
            forceLayout();
            super.onMeasure(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareUtils.Shape shape) {
        // No relayout is requested here, so a new shape takes effect at the next measure pass.
        this.shape = shape;
    }
}
