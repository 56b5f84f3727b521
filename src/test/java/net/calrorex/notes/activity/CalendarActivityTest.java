/*
 * Places a note on a day of the current month other than today, then opens the calendar on all
 * notes. The test waits until today's empty-list view shows, and checks the note is not listed. It
 * then taps the note's day in the month grid, using coordinates computed from where the month
 * starts. The note must appear in the list.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.notes.dao.NoteDao;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CalendarActivityTest {

    @Test
    public void tappedDayListsItsNotes() throws Exception {
        TestDb.reset();
        // As after the splash screen.
        AppCore.getInstance().setInitialized(true);
        Calendar day = Calendar.getInstance();
        // A day of this month other than today.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 15 ? 16 : 15);
        // A 9 o'clock time keeps the note well inside the chosen day.
        day.set(Calendar.HOUR_OF_DAY, 9);
        Note note = MainScreens.addNote("Dentist", day.getTimeInMillis(), day.getTimeInMillis());
        ContentValues values = new ContentValues();
        // The note's show_date column is set directly to that day.
        values.put("show_date", day.getTimeInMillis());
        NoteDao.getInstance().updateNoteValues(note.getId(), values);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarActivity.class).putExtra("folder", Label.ALL_NOTE);
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        View list = activity.findViewById(R.id.recyclerView);
        // Today, picked on opening, has no notes.
        MainScreens.waitFor(() -> activity.findViewById(R.id.layout_list_empty).getVisibility() == View.VISIBLE);
        assertNull(MainScreens.findText(list, "Dentist"));

        // The month grid starts on the Sunday on or before the 1st (the default week start).
        ViewGroup calendarView = activity.findViewById(R.id.calendarView);
        // Child 1 of the calendar view is taken as the page holding the current month's grid.
        View month = calendarView.getChildAt(1);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index counted from the grid's first cell. If the 1st is a Wednesday, DAY_OF_WEEK is
        // 4 and SUNDAY is 1, giving offset 3; the 15th is then cell 3 + 14 = 17.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Cell 17 lies in column 17 % 7 = 3 and row 17 / 7 = 2. The touch goes to the centre of
        // that cell in a grid of 7 columns and 6 rows.
        float x = (cell % 7 + 0.5f) * (month.getWidth() / 7f);
        float y = (cell / 7 + 0.5f) * (month.getHeight() / 6f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the cell.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        MainScreens.waitFor(() -> MainScreens.findText(list, "Dentist") != null);
        assertNotNull(MainScreens.findText(list, "Dentist"));
    }
}
