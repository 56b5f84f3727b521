/*
 * Shows a read-only summary of a note: its created and modified times, plus word and character
 * counts taken from a WordInfo. newInstance stores a copy of the note with its data cleared,
 * together with the WordInfo, in the fragment arguments. onCreateView reads both back and fills
 * five text views. The OK button dismisses the dialog.
 */
package ui.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.util.AppUtils;
import ui.dialog.ThemedDialogFragment;

public class NoteDetailDialog extends ThemedDialogFragment implements View.OnClickListener {
    private Note note;
    private WordInfo wordInfo;

    public static NoteDetailDialog newInstance(final Note note, final WordInfo wordInfo) {
        // The data field is cleared on the copy, so only the note's other fields go into the
        // arguments bundle.
        Note n = note.copy();
        n.setData("");
        NoteDetailDialog dialog = new NoteDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("note", n);
        args.putParcelable("info", wordInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // OK is the only view given this listener, so any click here dismisses.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments set by newInstance; both values are read with no fallback.
        note = getArguments().getParcelable("note");
        wordInfo = getArguments().getParcelable("info");
        View view = inflater.inflate(R.layout.dialog_detail, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);

        TextView tvCreateDate = view.findViewById(R.id.tv_create_date);
        TextView tvLastModified = view.findViewById(R.id.tv_last_modified);
        TextView tvWordCount = view.findViewById(R.id.tv_word_count);
        TextView tvCharacterCountSpaces = view.findViewById(R.id.tv_character_count_spaces);
        TextView tvCharacterCount = view.findViewById(R.id.tv_character_count);

        // When isValid returns false, both timestamps become the current time, so created and
        // modified show the same moment.
        if (!note.isValid()) {
            long time = System.currentTimeMillis();
            note.setCreatedDate(time);
            note.setModifiedDate(time);
        }

        tvCreateDate.setText(AppUtils.formatYearWithTime(note.getCreatedDate()));
        tvLastModified.setText(AppUtils.formatYearWithTime(note.getModifiedDate()));
        // Counts come straight from WordInfo; the with-space and plain character counts fill
        // separate rows.
        tvWordCount.setText(String.valueOf(wordInfo.getWordCount()));
        tvCharacterCountSpaces.setText(String.valueOf(wordInfo.getCharCountWithSpace()));
        tvCharacterCount.setText(String.valueOf(wordInfo.getCharCount()));
        return view;
    }
}
