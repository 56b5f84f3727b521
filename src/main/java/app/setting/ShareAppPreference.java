/*
 * Settings row bound to the pref_share_app view that hands the activity to ShareUtils.shareApp on
 * each click, keeping no state and ignoring events.
 */
package app.setting;

import android.view.View;

import app.util.ShareUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class ShareAppPreference extends PreferenceItem implements View.OnClickListener {

    public ShareAppPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_share_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShareUtils.shareApp(activity);
    }
}
