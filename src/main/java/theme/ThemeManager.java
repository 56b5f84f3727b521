package theme;

import android.view.View;
import android.view.ViewGroup;

import app.skin.SkinProvider;

/**
 * Applies a theme to a view tree. Each view whose tag is set is offered to the caller's
 * SkinCallback first; a tag the callback leaves (returns false) goes to the provider's default
 * binder when that fallback is on.
 */
public class ThemeManager {

    private static volatile ThemeManager instance;

    private SkinProvider provider;

    private boolean defaultBinderEnabled;

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public void setThemeConfig(SkinProvider provider, boolean defaultBinderEnabled) {
        this.provider = provider;
        this.defaultBinderEnabled = defaultBinderEnabled;
    }

    public ThemeConfig getCurrentTheme() {
        return provider.getTheme();
    }

    public void applyTheme(View root, SkinCallback callback) {
        applyTheme(root, getCurrentTheme(), callback);
    }

    public void applyTheme(View root, ThemeConfig config, SkinCallback callback) {
        if (root == null) {
            return;
        }
        Object tag = root.getTag();
        if (tag != null) {
            applyTag(root, config, callback, tag);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), config, callback);
            }
        }
    }

    public void applyTag(View view, ThemeConfig config, SkinCallback callback, Object tag) {
        if (callback != null && callback.applyTheme(config, tag, view)) {
            return;
        }
        if (defaultBinderEnabled && provider != null) {
            provider.getColorProvider().applyTheme(config, tag, view);
        }
    }
}
