package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

/**
 * Shown where the launcher cannot pin a widget for the app: it tells how to add the widget from
 * the home screen by hand.
 */
public class PinWidgetTipDialog extends ThemedDialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pin_widget_tip, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }
}
