/*
 * Settings row whose switch mirrors the sort checked items flag in NotePreferences: it is loaded
 * once at construction, and each click flips it and saves it.
 */
package app.setting;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class SortCheckedPreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat switchView;

    public SortCheckedPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_sort_checked_item);
        item.setOnClickListener(this);
        switchView = item.findViewById(R.id.pref_sort_checked_item_switch);
        switchView.setChecked(NotePreferences.getInstance().isSortCheckedItem());
    }

    @Override
    public void onClick(View v) {
        // Toggles first and stores the resulting state, so the stored flag equals the switch after
        // each click.
        switchView.setChecked(!switchView.isChecked());
        NotePreferences.getInstance().setSortCheckedItem(switchView.isChecked());
    }
}
