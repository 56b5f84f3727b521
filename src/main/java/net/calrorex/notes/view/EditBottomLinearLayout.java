/*
 * Passes every size change of the bar to one optional listener after LinearLayout's own handling,
 * handing over the bar so the listener can read its new size.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The editor's bottom bar; it tells a listener when its size changes.
 */
public class EditBottomLinearLayout extends LinearLayout {
    private SizeChangedListener sizeChangedListener;

    public interface SizeChangedListener {
        void onSizeChanged(EditBottomLinearLayout layout);
    }

    public EditBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            // The listener gets the view rather than the sizes; by this point the view's getWidth
            // and getHeight already return the new values.
            sizeChangedListener.onSizeChanged(this);
        }
    }
}
