/*
 * Settings row whose switch mirrors the clipboard detection flag in NotePreferences: the flag is
 * read once at construction, and each click flips the switch and writes the new state back.
 * onEvent is not overridden, so changes made elsewhere are not reloaded.
 */
package app.setting;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.NotePreferences;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class ClipboardDetectionPreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat switchView;

    public ClipboardDetectionPreference(BaseActivity baseActivity, View rootView) {
        super(baseActivity, rootView);
        View item = rootView.findViewById(R.id.pref_clipboard_detection);
        item.setOnClickListener(this);
        switchView = item.findViewById(R.id.pref_clipboard_detection_switch);
        switchView.setChecked(NotePreferences.getInstance().isClipboardDetection());
    }

    @Override
    public void onClick(View v) {
        // The switch is toggled first and its resulting state is what gets stored, so view and
        // preference match after each click.
        switchView.setChecked(!switchView.isChecked());
        NotePreferences.getInstance().setClipboardDetection(switchView.isChecked());
    }
}
