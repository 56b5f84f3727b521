/*
 * Binds the widget row of the settings layout: the constructor makes this item the row's click
 * listener, and each click calls WidgetActivity.start with the hosting activity.
 */
package setting;

import android.view.View;

import app.setting.PreferenceItem;

import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Opens the list of home-screen widgets.
 */
public class WidgetEntryPreference extends PreferenceItem implements View.OnClickListener {

    public WidgetEntryPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        rootView.findViewById(R.id.pref_widget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WidgetActivity.start(activity);
    }
}
