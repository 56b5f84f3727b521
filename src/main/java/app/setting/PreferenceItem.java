/*
 * Base for settings rows: holds the owning activity, which subclasses use to launch screens and
 * dialogs, and offers empty onRefresh and onEvent hooks to override; the root view is accepted but
 * not kept.
 */
package app.setting;

import android.view.View;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class PreferenceItem {

    protected BaseActivity activity;

    public PreferenceItem(BaseActivity activity, View root) {
        this.activity = activity;
    }

    public void onRefresh() {
    }

    public void onEvent(Object object) {
    }

    /* 根据开关状态设置 View 的透明度和可点击性，未启用时半透明 0.3 */
    public static void setEnabledWithAlpha(View view, boolean enabled) {
        // A null view is ignored.
        if (view != null) {
            view.setAlpha(enabled ? 1.0f : 0.3f);
            view.setEnabled(enabled);
        }
    }
}
