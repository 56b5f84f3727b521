/*
 * Starts three note exports, each named "ColorNotes_" plus a timestamp. The PDF goes to
 * NotePrinter by file name only, the text file is placed under the export directory, and the
 * JPEG's path comes from PathConfig.getExportFile.
 */
package notes.share;

import com.prisario.richeditorlibrary.editor.NoteExporter;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.export.NotePrinter;

import app.util.AppUtils;
import app.util.PathConfig;

public class NoteExportActions {

    public static void exportPdf(BaseActivity activity, Note note) {
        NotePrinter.printNote(activity, note, "ColorNotes_" + AppUtils.getTimestampFileName() + ".pdf");
    }

    public static void exportText(BaseActivity activity, RichTextEditorPresenter presenter, Note note) {
        NoteExporter.exportText(activity, presenter, note, PathConfig.getExportDirectory() + "ColorNotes_" + AppUtils.getTimestampFileName() + ".txt");
    }

    public static void exportImage(NoteEditActivity activity, RichTextEditorPresenter presenter, Note note) {
        // The base name is used twice: with ".jpg" for the file path, and bare as the last
        // argument to exportPicture.
        String name = "ColorNotes_export_" + AppUtils.getTimestampFileName();
        NoteExporter.exportPicture(activity, presenter, note, PathConfig.getExportFile(name + ".jpg"), name);
    }

}
