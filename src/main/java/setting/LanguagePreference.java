package setting;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.helper.NotePreferences;
import app.setting.PreferenceItem;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * The in-app language switch: on shows every screen in English whatever the system language.
 * This screen is recreated at once; the others when they come back.
 */
public class LanguagePreference extends PreferenceItem implements View.OnClickListener {

    private final SwitchCompat switchView;

    public LanguagePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_language);
        item.setOnClickListener(this);
        switchView = item.findViewById(R.id.pref_language_switch);
        switchView.setChecked(NotePreferences.getInstance().isEnglishSwitch());
    }

    @Override
    public void onClick(View v) {
        boolean english = !NotePreferences.getInstance().isEnglishSwitch();
        NotePreferences.getInstance().setEnglishSwitch(english);
        switchView.setChecked(english);
        activity.recreate();
    }
}
