/*
 * Collects a link label and an address in two text fields and, on OK, checks the address before
 * asking a NoteEditActivity host to insert the link. An empty or invalid address shows a toast and
 * keeps the dialog open. Cancel, or an OK that passes both checks, dismisses it. onCreateView
 * stores the two fields that onClick later reads.
 */
package ui.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.EditTextUtils;
import app.common.StringUtils;
import app.common.ToastUtils;

import app.util.UrlUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

public class InsertLinkDialog extends ThemedDialogFragment implements View.OnClickListener {

    private EditText textInput;
    private EditText urlInput;

    public static InsertLinkDialog newInstance() {
        return new InsertLinkDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                // The two reads pass different flags (false for the label, true for the address);
                // their meaning is defined in EditTextUtils.
                String text = EditTextUtils.getText(textInput, false);
                String url = EditTextUtils.getText(urlInput, true);
                if (StringUtils.isEmpty(url)) {
                    ToastUtils.show(activity, (R.string.address_empty_tips));
                    return;
                }
                // Checked only once the address is non-empty; the label is never checked and may
                // be empty.
                if (!UrlUtils.isValidUrl(url)) {
                    ToastUtils.show(activity, (R.string.address_invalid_tips));
                    return;
                }
                // With a host other than NoteEditActivity, a valid OK inserts nothing and still
                // dismisses.
                if (activity instanceof NoteEditActivity) {
                    ((NoteEditActivity) activity).insertLink(text, url);
                }
                // falls through to dismiss
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_insert_links, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        textInput = view.findViewById(R.id.text);
        urlInput = view.findViewById(R.id.url);
        return view;
    }
}
