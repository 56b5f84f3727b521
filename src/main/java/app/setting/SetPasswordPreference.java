/*
 * Settings row whose title switches between the reset_password and settings_set_psw strings
 * depending on whether a password exists. Clicking launches LockVerifyActivity with 1001 when none
 * is set or 1002 when one is. A successful 1001 posts SettingsChangedEvent so the rows refresh; a
 * successful 1002 opens LockSettingActivity unless the result carries reset=true.
 */
package app.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.helper.SecurityUtils;

import app.util.EventBus;

import event.SettingsChangedEvent;

import net.calrorex.notes.activity.LockSettingActivity;
import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class SetPasswordPreference extends PreferenceItem implements View.OnClickListener {

    private final TextView titleView;

    public SetPasswordPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_set_password);
        item.setOnClickListener(this);
        titleView = item.findViewById(R.id.title);
        refresh();
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public void refresh() {
        titleView.setText(SecurityUtils.isPasswordSet() ? R.string.reset_password : R.string.settings_set_psw);
    }

    @Override
    public void onClick(View v) {
        if (!SecurityUtils.isPasswordSet()) {
            LockVerifyActivity.launch(activity, 1001);
        } else {
            LockVerifyActivity.launch(activity, 1002);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                // This row also receives the event and updates its own title through onEvent.
                EventBus.getInstance().post(new SettingsChangedEvent());
            }
            return true;
        } else if (requestCode == 1002) {
            // Missing data counts as no reset flag: RESULT_OK with null data opens
            // LockSettingActivity, while RESULT_OK with reset=true does not.
            if (resultCode == android.app.Activity.RESULT_OK && (data == null || !data.getBooleanExtra("reset", false))) {
                LockSettingActivity.launch(activity, true, 0);
            }
            return true;
        }
        return false;
    }
}
