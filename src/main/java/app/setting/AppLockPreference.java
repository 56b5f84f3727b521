/*
 * Settings row with a switch for the app lock, kept in step with AppLockManager. Turning it on
 * happens directly on click; turning it off first requires LockVerifyActivity with request 1007,
 * and only a RESULT_OK reply clears the switch and disables the lock. refresh runs at construction
 * and on each SettingsChangedEvent.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.SecurityUtils;

import event.SettingsChangedEvent;

import lock.AppLockManager;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class AppLockPreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat lockSwitch;
    private final View lockItem;

    public AppLockPreference(BaseActivity activity, View root) {
        super(activity, root);
        lockItem = root.findViewById(R.id.pref_app_lock);
        lockItem.setOnClickListener(this);
        lockSwitch = lockItem.findViewById(R.id.pref_app_lock_switch);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // An unchecked switch enables the lock right away; a checked one needs verification before
        // it can be turned off.
        if (!lockSwitch.isChecked()) {
            lockSwitch.setChecked(true);
            AppLockManager.getInstance().setEnabled(true);
        } else {
            LockVerifyActivity.launch(activity, 1007);
        }
    }

    /* 刷新锁开关状态：未设置密码时禁用开关，否则同步管理器开关状态 */
    private void refresh() {
        // Without a password the switch shows off and the row is dimmed and disabled, whatever the
        // manager holds.
        boolean enabled = SecurityUtils.isPasswordSet();
        if (!enabled) {
            lockSwitch.setChecked(false);
        } else {
            lockSwitch.setChecked(AppLockManager.getInstance().isEnabled());
        }
        PreferenceItem.setEnabledWithAlpha(lockItem, enabled);
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // True is returned for 1007 even when the result is not RESULT_OK, reporting that the
        // request code was handled.
        if (requestCode == 1007) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                lockSwitch.setChecked(false);
                AppLockManager.getInstance().setEnabled(false);
            }
            return true;
        }
        return false;
    }
}
