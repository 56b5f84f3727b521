/*
 * Starts a system print job for a note. It looks up the print service, requests colour A4 output
 * and hands PrintManager a NotePrintAdapter that renders the note. Any failure along the way is
 * logged and reported to the user as a toast.
 */
package note.export;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NotePrinter {
    public static void printNote(BaseActivity activity, Note note, String title) {
        try {
            // The print service is looked up through activity.baseContext when it is set, while
            // the adapter still receives the activity itself.
            Context context = activity.baseContext != null ? activity.baseContext : activity;
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            if (printManager == null) {
                throw new IllegalStateException("Can't get a print service!");
            }
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            builder.setColorMode(PrintAttributes.COLOR_MODE_COLOR);
            builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
            printManager.print(title, new NotePrintAdapter(activity, note, title), builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(activity, R.string.failed);
        }
    }
}
