/*
 * A background job that copies the editor's current content into the note and writes it as text
 * through NoteExporter.writeNoteText. On success it posts TextExportSuccessTask to the UI thread.
 */
package com.prisario.richeditorlibrary.editor;

import android.app.Activity;

import app.common.ToastUtils;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

class TextExportTask implements Runnable {
    final Note note;
    final RichTextEditorPresenter presenter;
    final Activity activity;
    final String path;

    TextExportTask(Note note, RichTextEditorPresenter presenter, Activity activity, String path) {
        this.note = note;
        this.presenter = presenter;
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        // This updates the note object and reads the presenter from the executor thread, before
        // the file is written.
        note.setData(presenter.getContentText());
        // The boolean from writeNoteText decides between the success dialog and the failure toast.
        if (NoteExporter.writeNoteText(activity, path, note)) {
            activity.runOnUiThread(new TextExportSuccessTask(this));
        } else {
            ToastUtils.show(activity, R.string.failed_sdcard_export);
        }
    }
}
