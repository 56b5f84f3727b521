/*
 * Binds the privacy policy row: the constructor makes this item the row's click listener, and each
 * click passes the privacy_policy_url string resource to AppUtils.openUrl.
 */
package setting;

import android.view.View;

import app.setting.PreferenceItem;
import app.util.AppUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Opens the privacy policy in a browser.
 */
public class PrivacyPolicyPreference extends PreferenceItem implements View.OnClickListener {

    public PrivacyPolicyPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        // Throws a NullPointerException if rootView has no pref_privacy_policy view.
        rootView.findViewById(R.id.pref_privacy_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppUtils.openUrl(activity, activity.getString(R.string.privacy_policy_url));
    }
}
