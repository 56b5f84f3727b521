/*
 * Callback contract for receiving WindowInsets supplied by the caller.
 */
package app.insets;

import android.view.WindowInsets;

/**
 * WindowInsets接口
 */
public interface InsetsListener {
    void applyInsets(WindowInsets windowInsets);
}
