/*
 * Binds the feedback row of the settings layout: the constructor makes this item the row's click
 * listener, and each click passes the feedback_email string resource to AppUtils.sendEmail.
 */
package setting;

import android.view.View;

import app.setting.PreferenceItem;
import app.util.AppUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Writes a feedback mail in the user's mail app.
 */
public class FeedbackPreference extends PreferenceItem implements View.OnClickListener {

    public FeedbackPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        // Throws a NullPointerException if rootView has no pref_feedback view.
        rootView.findViewById(R.id.pref_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppUtils.sendEmail(activity, activity.getString(R.string.feedback_email));
    }
}
