/*
 * A fragment base that themes its root view and listens on EventBus while its view exists. It
 * registers in onViewCreated, after an initial theme pass with the current theme, and unregisters
 * in onDestroyView. onChanged reapplies a given theme to rootView, and skips the pass when there
 * is no view.
 */
package ui.dialog;

import android.os.Bundle;
import android.view.View;

import app.ui.BaseFragment;
import app.util.EventBus;

import net.calrorex.notes.activity.base.BaseActivity;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * 只能在 BaseActivity 中使用
 */
public abstract class ThemedEventFragment extends BaseFragment<BaseActivity> implements EventBus.Subscriber, SkinCallback {


    @Override
    public void onChanged(ThemeConfig config) {
        if (rootView != null) {
            ThemeManager.getInstance().applyTheme(rootView, config, this);
        }
    }

    @Override
    public void onRefreshed(int theme) {

    }

    protected boolean isThemeEnabled() {
        return true;
    }

    /**
     * This handles no property tags, so every tagged view is left to ThemeManager's defaults.
     * Subclasses override this to style their own views.
     */
    @Override
    public boolean applyTheme(ThemeConfig config, Object property, View view) {
        return false;
    }

    @Override
    public void onDestroyView() {
        // Unregistering happens before super, pairing with the registration in onViewCreated.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        if (isThemeEnabled()) {
            onChanged(ThemeManager.getInstance().getCurrentTheme());
        }
        EventBus.getInstance().register(this);
    }

    @Override
    public void onEvent(Object event) {

    }

}
