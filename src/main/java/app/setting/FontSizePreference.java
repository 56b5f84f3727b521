/*
 * Settings row showing the current text size from FontSettings as its subtitle; clicking opens
 * FontSizeDialog, and the subtitle is read again on each FontSizeChangedEvent.
 */
package app.setting;

import android.view.View;
import android.widget.TextView;

import app.util.FontSettings;

import app.event.FontSizeChangedEvent;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.FontSizeDialog;

public class FontSizePreference extends PreferenceItem implements View.OnClickListener {

    private final TextView subtitle;

    public FontSizePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_default_font_size);
        item.setOnClickListener(this);
        subtitle = item.findViewById(R.id.subtitle);
        refresh();
    }

    private void refresh() {
        // String.valueOf prints the raw value of getTextSize with no unit added.
        subtitle.setText(String.valueOf(FontSettings.getInstance().getTextSize()));
    }

    @Override
    public void onEvent(Object object) {
        if (object instanceof FontSizeChangedEvent) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        FontSizeDialog.newInstance().show(activity.getSupportFragmentManager(), null);
    }
}
