/*
 * Settings row that removes the password after the user verifies it again. A click launches
 * LockVerifyActivity with request 1006 only when a password exists; a RESULT_OK reply runs
 * clearPassword, which clears lock data and flags on the IO executor and then posts
 * SettingsChangedEvent and PasswordClearedEvent. The app lock, fingerprint, set password and
 * security question rows refresh themselves on that SettingsChangedEvent.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import app.helper.NoteFCM;
import app.helper.SecurityUtils;
import app.helper.WidgetIntents;

import app.notes.dao.NoteDao;

import app.thread.ExecutorPools;

import app.util.EventBus;

import app.common.ToastUtils;

import app.event.PasswordClearedEvent;
import event.SettingsChangedEvent;

import fingerprint.FingerprintHelper;

import lock.AppLockManager;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class ClearPasswordPreference extends PreferenceItem implements View.OnClickListener {

    private final View clearItem;

    public ClearPasswordPreference(BaseActivity activity, View root) {
        super(activity, root);
        clearItem = root.findViewById(R.id.pref_clear_password);
        clearItem.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (SecurityUtils.isPasswordSet()) {
            LockVerifyActivity.launch(activity, 1006);
        }
    }

    /* 刷新清除密码入口状态：未设置密码时禁用 */
    private void refresh() {
        // Dims and disables the row while no password is set.
        PreferenceItem.setEnabledWithAlpha(clearItem, SecurityUtils.isPasswordSet());
    }

    /* 清除所有密码相关数据，包括指纹和应用锁 */
    private void clearPassword() {
        // Every step, including the EventBus posts and the toast, runs on the IO executor rather
        // than the calling thread.
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Lock dates, fingerprint unlock, the app lock and the password are all cleared
                // before the events go out, so rows refreshing on SettingsChangedEvent already see
                // isPasswordSet() as false.
                NoteDao.getInstance().clearLockDates();
                FingerprintHelper.setFingerprintUnlock(false);
                AppLockManager.getInstance().setEnabled(false);
                SecurityUtils.resetSafePassword();
                NoteFCM.refresh(activity);
                WidgetIntents.notifyListWidgetUpdate(activity);

                EventBus.getInstance().post(new SettingsChangedEvent());
                EventBus.getInstance().post(new PasswordClearedEvent());
                EventBus.getInstance().refresh();
                ToastUtils.show(activity, R.string.succeed);
            }
        });
    }

    @Override
    public void onEvent(Object object) {
        // The base onEvent is empty; the call keeps any later base behaviour.
        super.onEvent(object);
        if (object instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            // Only a successful verification clears data; true is returned for 1006 either way.
            if (resultCode == android.app.Activity.RESULT_OK) {
                clearPassword();
            }
            return true;
        }
        return false;
    }
}
