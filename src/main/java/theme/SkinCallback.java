package theme;

import android.view.View;

/**
 * Styles one tagged view for a theme. Returns true when it handled the tag, false to leave the
 * view to the default binder.
 */
public interface SkinCallback {

    boolean applyTheme(ThemeConfig config, Object tag, View view);
}
