/*
 * Keeps a copy of the window insets last passed to fitSystemWindows, exposing them as a Rect and
 * as top and bottom values. All values read zero until the first call.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.lb.library.translucent.TranslucentBarLinearLayout;

public class EditTranslucentBarLinearLayout extends TranslucentBarLinearLayout {
    private final Rect insets = new Rect();

    public EditTranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied into the view's own Rect so that the getters can read these values after the call
        // returns.
        this.insets.set(insets);
        return super.fitSystemWindows(insets);
    }

    public int getBottomInset() {
        return insets.bottom;
    }

    public Rect getInsets() {
        // Returns the internal Rect itself, so any change a caller makes alters what the other
        // getters report.
        return insets;
    }

    public int getTopInset() {
        return insets.top;
    }
}
