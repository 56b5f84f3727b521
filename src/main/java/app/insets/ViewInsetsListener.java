/*
 * Forwards each WindowInsets it receives to one wrapped View's onApplyWindowInsets, and does
 * nothing when it was built with a null view.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

public class ViewInsetsListener implements InsetsListener {
    private final View view;

    public ViewInsetsListener(View view) {
        this.view = view;
    }

    @Override
    public void applyInsets(WindowInsets windowInsets) {
        if (this.view != null) {
            view.onApplyWindowInsets(windowInsets);
        }
    }
}
