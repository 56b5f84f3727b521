package state;

import android.content.Context;

import app.notes.dao.NoteDao;
import app.util.AppUtils;
import notification.NotificationContent;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

/**
 * The note bar as it stands now: the app's name over the next pending reminder, or an invitation
 * to write when none is pending.
 */
public class NotificationState implements NotificationContent {

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public CharSequence getText(Context context) {
        long next = 0;
        for (Note note : NoteDao.getInstance().queryNotesByLabel(Label.REMIND_NOTE)) {
            if (next == 0 || note.getAlertDate() < next) {
                next = note.getAlertDate();
            }
        }
        return next > 0 ? context.getString(R.string.notification_next_reminder, AppUtils.formatYearWithTime(next))
                : context.getString(R.string.notification_write_note);
    }
}
