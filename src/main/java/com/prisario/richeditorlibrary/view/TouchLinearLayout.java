/*
 * Hands each incoming touch to an optional listener and then dispatches it as usual.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports every touch passing through it, before its children get it.
 */
public class TouchLinearLayout extends LinearLayout {

    public interface OnDispatchTouchListener {
        void onDispatchTouch(android.view.View view, MotionEvent event);
    }

    private OnDispatchTouchListener dispatchTouchListener;

    public TouchLinearLayout(Context context) {
        super(context);
    }

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener listener) {
        this.dispatchTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null) {
            // The listener runs before super, so it sees the event even when a child consumes it
            // or this layout intercepts it. It cannot change the result or stop the event.
            dispatchTouchListener.onDispatchTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
