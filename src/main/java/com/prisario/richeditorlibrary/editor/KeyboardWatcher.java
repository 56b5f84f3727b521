/*
 * The caller creates the watcher with an activity, registers listeners and calls start. start does
 * nothing until the content view has a window token. On each global layout, the probe compares the
 * bottom of its visible frame with the screen height and keeps the smallest gap seen as a
 * baseline. Whatever exceeds that baseline is reported as the keyboard height, but only when it
 * changes. dismiss detaches the layout listener and drops every listener.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;

/**
 * Measures the soft keyboard. An invisible, zero-width popup as tall as the screen is resized by
 * the keyboard; the height it loses is the keyboard's.
 */
public class KeyboardWatcher extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * keyboardHeight is 0 when the keyboard is hidden; screenHeight is the height the gap was
     * measured against.
     */
    public interface Listener {
        void onKeyboardChanged(int keyboardHeight, int screenHeight);
    }

    private final Activity activity;
    private final View probe;
    private final List<Listener> listeners = new ArrayList<>();
    /** Smallest gap seen under the probe: the navigation bar, without a keyboard. */
    private int baseline = -1;
    /**
     * The last reported height; 0 when hidden or when the gap is under 80 dp.
     */
    private int keyboardHeight;

    public KeyboardWatcher(Activity activity) {
        super(activity);
        this.activity = activity;
        this.probe = new View(activity);
        setContentView(probe);
        // Zero width keeps the popup out of sight, while the MATCH_PARENT height lets it shrink
        // with the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard instead of being
        // covered, which is what moves frame.bottom.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        probe.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void register(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts measuring once the activity's window is attached.
     */
    public void start() {
        View parent = activity.findViewById(android.R.id.content);
        // showAtLocation needs an attached window token; the isShowing check makes repeated start
        // calls harmless.
        if (!isShowing() && parent != null && parent.getWindowToken() != null && !activity.isFinishing()) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public boolean isKeyboardShowing() {
        return keyboardHeight > 0;
    }

    @Override
    public void dismiss() {
        // The layout listener is detached first, so no layout pass during dismissal reaches the
        // listeners.
        probe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listeners.clear();
        super.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        probe.getWindowVisibleDisplayFrame(frame);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        View root = activity.getWindow().getDecorView();
        // The display metrics height can be smaller than the decor view, so the larger value is
        // used.
        if (root.getHeight() > screenHeight) {
            screenHeight = root.getHeight();
        }
        // Example: screen 2400, frame.bottom 2280 without a keyboard gives gap 120 as the
        // baseline; with frame.bottom 1400 the gap is 1000, giving height 880.
        int gap = Math.max(0, screenHeight - frame.bottom);
        // The baseline only ever decreases; the first layout sets it.
        if (baseline < 0 || gap < baseline) {
            baseline = gap;
        }
        int height = gap - baseline;
        // Gaps below 80 dp, such as navigation bar changes, count as no keyboard.
        if (height < DensityUtils.dp2px(activity, 80f)) {
            height = 0;
        }
        // Listeners hear only about changes, not every layout pass.
        if (height != keyboardHeight) {
            keyboardHeight = height;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onKeyboardChanged(height, screenHeight);
            }
        }
    }
}
