/*
 * Settings row with a switch for fingerprint unlock. refresh hides the row when no fingerprint
 * hardware is detected; otherwise it dims and unchecks it while no password exists, or shows
 * isFingerprintUsable. A click opens the FingerprintSettingsHelper dialog with request 1005 when
 * no fingerprint is enrolled, or else flips and stores the switch; when 1005 returns with a
 * fingerprint now enrolled, unlock is switched on.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.SecurityUtils;

import event.SettingsChangedEvent;

import fingerprint.FingerprintHelper;
import fingerprint.FingerprintSettingsHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class FingerprintPreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat lockSwitch;
    private final View lockItem;

    public FingerprintPreference(BaseActivity activity, View root) {
        super(activity, root);
        lockItem = root.findViewById(R.id.pref_fingerprint);
        lockItem.setOnClickListener(this);
        lockSwitch = lockItem.findViewById(R.id.pref_fingerprint_switch);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (!FingerprintHelper.hasEnrolledFingerprints(activity)) {
            FingerprintSettingsHelper.showSettingsDialog(activity, null, 1005);
        } else {
            // The switch is toggled first and its new state is passed to setFingerprintUnlock.
            lockSwitch.setChecked(!lockSwitch.isChecked());
            FingerprintHelper.setFingerprintUnlock(lockSwitch.isChecked());
        }
    }

    /* 刷新入口显示状态：硬件不支持时隐藏，否则同步开关状态 */
    private void refresh() {
        if (FingerprintHelper.isHardwareDetected(activity)) {
            lockItem.setVisibility(View.VISIBLE);
            boolean enabled = SecurityUtils.isPasswordSet();
            if (!enabled) {
                lockSwitch.setChecked(false);
            } else {
                // The switch follows isFingerprintUsable, not just the value last passed to
                // setFingerprintUnlock.
                lockSwitch.setChecked(FingerprintHelper.isFingerprintUsable(activity));
            }
            PreferenceItem.setEnabledWithAlpha(lockItem, enabled);
        } else {
            lockItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1005) {
            // resultCode is not checked: enrollment is tested directly, so coming back with any
            // result still enables unlock if a fingerprint now exists.
            if (FingerprintHelper.hasEnrolledFingerprints(activity)) {
                FingerprintHelper.setFingerprintUnlock(true);
                refresh();
            }
            return true;
        }
        return false;
    }
}
