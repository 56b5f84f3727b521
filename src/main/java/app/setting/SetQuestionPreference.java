/*
 * Settings row leading to the security question screen. It is dimmed and disabled while no
 * password exists and is refreshed on SettingsChangedEvent. A click re-verifies through
 * LockVerifyActivity with request 1003, passing false for the forget option, and only a RESULT_OK
 * reply starts QuestionActivity with arguments 1 and 0.
 */
package app.setting;

import android.content.Intent;
import android.view.View;

import app.helper.SecurityUtils;

import event.SettingsChangedEvent;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.QuestionActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class SetQuestionPreference extends PreferenceItem implements View.OnClickListener {

    private final View item;

    public SetQuestionPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        item = rootView.findViewById(R.id.pref_set_question);
        item.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // The click checks for a password itself, so nothing launches when none is set.
        if (SecurityUtils.isPasswordSet()) {
            LockVerifyActivity.launchWithForgetOption(activity, 1003, false);
        }
    }

    /* 刷新设置问题入口状态：未设置密码时禁用 */
    private void refresh() {
        PreferenceItem.setEnabledWithAlpha(item, SecurityUtils.isPasswordSet());
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof SettingsChangedEvent) {
            refresh();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                QuestionActivity.start(activity, 1, 0);
            }
            // True is returned for 1003 whatever the result.
            return true;
        }
        return false;
    }
}
