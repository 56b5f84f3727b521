/*
 * Settings row bound to the pref_rate_us view; its click only calls AdHelper.initAdSdk with the
 * application context, not the activity.
 */
package app.setting;

import android.view.View;

import app.helper.AdHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class RateUsPreference extends PreferenceItem implements View.OnClickListener {

    public RateUsPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_rate_us).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AdHelper.initAdSdk(activity.getApplicationContext());
    }
}
