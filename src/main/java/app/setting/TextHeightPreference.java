/*
 * Settings row showing the line spacing percentage text from LineSpacingDialog as its subtitle and
 * opening a new LineSpacingDialog on click. onEvent is not overridden, so the subtitle changes
 * only when other code calls refresh.
 */
package app.setting;

import android.view.View;
import android.widget.TextView;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.LineSpacingDialog;

public class TextHeightPreference extends PreferenceItem implements View.OnClickListener {

    private final TextView subtitle;

    public TextHeightPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_text_height);
        item.setOnClickListener(this);
        subtitle = item.findViewById(R.id.subtitle);
        subtitle.setText(LineSpacingDialog.getPercentText());
    }

    public void refresh() {
        // Reads the text again from LineSpacingDialog rather than keeping a cached value.
        subtitle.setText(LineSpacingDialog.getPercentText());
    }

    @Override
    public void onClick(View v) {
        new LineSpacingDialog().show(activity.getSupportFragmentManager(), null);
    }
}
