/*
 * A Runnable posted to the UI thread after a text export succeeds; it shows the result dialog for
 * the task's activity and path.
 */
package com.prisario.richeditorlibrary.editor;

import note.reminder.notepad.notebook.R;

class TextExportSuccessTask implements Runnable {
    final TextExportTask outer;

    TextExportSuccessTask(TextExportTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        NoteExporter.showExportResult(this.outer.activity, R.string.export_text, this.outer.path);
    }
}
