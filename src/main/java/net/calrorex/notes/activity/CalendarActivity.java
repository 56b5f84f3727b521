/*
 * Shows a month calendar for one label, all notes unless the launch extra names one, with the
 * notes of the picked day listed below it. Picking a day stores its time in selectedDay and
 * reloads. loadData walks every note of the label once, collecting the notes that fall in that day
 * and one dot entry for each day that has any note; applyData then gives the dots to the calendar
 * and the notes to the list. The add button starts a new note dated on selectedDay at the current
 * time of day.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.prisario.richeditorlibrary.view.recycler.CatchExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.notes.dao.NoteDao;
import app.notes.list.NoteListAdapter;
import app.util.WeekStartUtils;
import widget.EmptyViewHelper;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

/**
 * A month calendar of one label's notes: days with notes carry a dot, the notes of the picked day
 * are listed under it, and a new note is given the picked day as its date.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnCalendarSelectListener {
    /**
     * 86,400,000 ms; the day listed is the half-open window from selectedDay to selectedDay + DAY.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Label label = Label.ALL_NOTE;
    private CalendarView calendarView;
    private TextView monthText;
    private NoteListAdapter adapter;
    private EmptyViewHelper emptyView;
    /**
     * Set on each calendar selection and 0 until the first one; both loadData and the add button
     * read it.
     */
    private long selectedDay;

    public static void start(Activity activity, Label label) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra("folder", label);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without a "folder" extra the activity stays on Label.ALL_NOTE.
        Label folder = getIntent() != null ? getIntent().getParcelableExtra("folder") : null;
        if (folder != null) {
            label = folder;
        }
        initToolbar(R.string.calendar);
        monthText = findViewById(R.id.date);
        findViewById(R.id.month_previous).setOnClickListener(this);
        findViewById(R.id.month_next).setOnClickListener(this);
        findViewById(R.id.calendar_add).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new CatchExceptionLinearLayoutManager(this));
        adapter = new NoteListAdapter(this, recyclerView);
        adapter.setDragEnabled(false);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewHelper(recyclerView, findViewById(R.id.layout_list_empty));
        // The list's empty state tells the user the picked day has no notes, rather than using a
        // generic text.
        emptyView.setEmptyText(getString(R.string.calendar_day_empty));

        calendarView = findViewById(R.id.calendarView);
        // The first day of the week is applied before the listeners are set and the view is
        // scrolled to today.
        WeekStartUtils.applyWeekStart(calendarView);
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        java.util.Calendar today = java.util.Calendar.getInstance();
        int year = today.get(java.util.Calendar.YEAR);
        // java.util.Calendar months run 0 to 11 while the calendar view uses 1 to 12, hence the +
        // 1: March is MONTH 2 and passed on as 3.
        int month = today.get(java.util.Calendar.MONTH) + 1;
        calendarView.scrollToCalendar(year, month, today.get(java.util.Calendar.DAY_OF_MONTH));
        // Fills in the title for today's month directly, without waiting for a month-change
        // callback.
        onMonthChange(year, month);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.month_previous) {
            calendarView.scrollToPre(true);
        } else if (id == R.id.month_next) {
            calendarView.scrollToNext(true);
        } else if (id == R.id.calendar_add) {
            // The note is dated on the picked day, at the time of day it is written.
            java.util.Calendar now = java.util.Calendar.getInstance();
            // The offset since local midnight: at 14:30 it is 14.5 h = 52,200,000 ms, which is
            // added to selectedDay to date the new note.
            long timeOfDay = now.getTimeInMillis() - startOfDay(now.getTimeInMillis());
            NoteEditActivity.startCreateWithDate(this, label, 1, selectedDay + timeOfDay);
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        String[] monthNames = getResources().getStringArray(R.array.month_string_array);
        // month is 1 to 12, so month − 1 indexes the 12 names from 0; year 2024 and month 3 give
        // "2024-" followed by the third name.
        monthText.setText(year + "-" + monthNames[(month - 1) % 12]);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        selectedDay = calendar.getTimeInMillis();
        // Each pick recomputes both the day's list and all dots.
        reloadData();
    }

    @Override
    public void onRefreshed(int count) {
        // A data refresh reloads the list and dots, so edits made elsewhere show up here.
        reloadData();
    }

    /**
     * Local midnight of the given time's day in the default time zone; a time at 14:30 maps back
     * by 14.5 hours.
     */
    private static long startOfDay(long time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The label's notes of the picked day, and a dot for each day that has notes.
     */
    @Override
    protected Object loadData(Object tag) {
        long dayStart = selectedDay;
        List<Note> dayNotes = new ArrayList<>();
        Map<String, com.haibin.calendarview.Calendar> schemes = new HashMap<>();
        for (Note note : NoteDao.getInstance().queryNotesByLabel(label)) {
            // A note's day comes from its show date when that is set (positive), otherwise from
            // its creation date.
            long date = note.getShowDate() > 0 ? note.getShowDate() : note.getCreatedDate();
            if (date >= dayStart && date < dayStart + DAY) {
                dayNotes.add(note);
            }
            // Every note adds a dot, whether or not it falls on the picked day, so every day of
            // the label that has notes is marked.
            java.util.Calendar day = java.util.Calendar.getInstance();
            day.setTimeInMillis(date);
            com.haibin.calendarview.Calendar scheme = new com.haibin.calendarview.Calendar();
            scheme.setYear(day.get(java.util.Calendar.YEAR));
            scheme.setMonth(day.get(java.util.Calendar.MONTH) + 1);
            scheme.setDay(day.get(java.util.Calendar.DAY_OF_MONTH));
            // Keyed by the scheme's string, so several notes on one day leave a single entry.
            schemes.put(scheme.toString(), scheme);
        }
        return new DayData(dayNotes, schemes);
    }

    @Override
    protected void applyData(Object tag, Object data) {
        DayData dayData = (DayData) data;
        // The dots are replaced as a whole each time, so a day whose notes are gone loses its dot.
        calendarView.setSchemeDate(dayData.schemes);
        adapter.setNotes(dayData.notes);
        if (dayData.notes.isEmpty()) {
            emptyView.show();
        } else {
            emptyView.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The note list gets the first chance at the result; anything it does not handle goes on
        // to the base class.
        if (!adapter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Carries both results of one loadData pass to applyData in a single object.
     */
    private static class DayData {
        final List<Note> notes;
        final Map<String, com.haibin.calendarview.Calendar> schemes;

        DayData(List<Note> notes, Map<String, com.haibin.calendarview.Calendar> schemes) {
            this.notes = notes;
            this.schemes = schemes;
        }
    }
}
