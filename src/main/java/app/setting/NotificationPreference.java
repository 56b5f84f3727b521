/*
 * Settings row with a switch for the app notification, tied to the OS notification permission and
 * to NotePreferences. updateNotification sends NoteService "action_update_notification" or
 * "action_exit" and saves the choice when asked. Clicking without permission requests it instead
 * of toggling. onPermissionResult for 11307 turns it on once granted, and onRefresh forces it off
 * if permission was lost and waits on awaitPermissionResult. A NotificationChangedEvent only
 * unchecks the switch, leaving the service and stored flag as they are.
 */
package app.setting;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.NotePreferences;

import app.util.NotificationPermissionHelper;

import com.prisario.richeditorlibrary.service.NoteService;

import event.NotificationChangedEvent;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import permission.vendor.PermissionCallback;

public class NotificationPreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat switchView;

    public NotificationPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_notification);
        item.setOnClickListener(this);
        switchView = item.findViewById(R.id.pref_notification_switch);
        // Without permission the saved flag is not applied to the switch at construction.
        if (NotificationPermissionHelper.isNotificationEnabled(activity)) {
            switchView.setChecked(NotePreferences.getInstance().isNotificationOpen());
        }
    }

    /* 开启或关闭通知并持久化状态 */
    private void updateNotification(boolean enable, boolean saveState) {
        NoteService.startAction(activity, enable ? "action_update_notification" : "action_exit");
        if (saveState) {
            NotePreferences.getInstance().setNotificationOpen(enable);
        }
    }

    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object instanceof NotificationChangedEvent) {
            switchView.setChecked(false);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!NotificationPermissionHelper.isNotificationEnabled(activity)) {
            switchView.setChecked(false);
            // Losing permission is also saved as off, so the stored flag does not stay on while
            // notifications are blocked.
            updateNotification(false, true);
        }
        // Whatever the callback reports, on or off, is both shown and saved; 15 is passed through
        // unchanged.
        NotificationPermissionHelper.awaitPermissionResult(activity, 15, new PermissionCallback() {
            @Override
            public void onResult(boolean enable) {
                switchView.setChecked(enable);
                updateNotification(enable, true);
            }
        });
    }

    public boolean onPermissionResult(int requestCode, List<String> deniedPermissions) {
        if (requestCode == 11307) {
            if (NotificationPermissionHelper.isNotificationEnabled(activity)) {
                // A permission granted after request 11307 switches the feature on without a
                // second click.
                switchView.setChecked(true);
                updateNotification(true, true);
            }
            // True is returned for 11307 even when permission is still denied.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!NotificationPermissionHelper.isNotificationEnabled(activity)) {
            NotificationPermissionHelper.requestNotificationPermission(activity);
        } else {
            switchView.setChecked(!switchView.isChecked());
            // The switch is toggled first and its new state drives both the service action and the
            // saved flag.
            updateNotification(switchView.isChecked(), true);
        }
    }
}
