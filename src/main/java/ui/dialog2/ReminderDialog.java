/*
 * Lets the user set, change or clear a reminder for one or more notes. The notes travel through
 * CacheStore under a fixed key: newInstance stores them, onCreateView reads them back, and
 * onSaveInstanceState stores them again for a recreated dialog. A single Calendar holds the
 * pending reminder. The day and hour shortcut buttons and the child date and time pickers edit it
 * through setDate and onTimeSet, while the ringtone picker result goes to updateRingtoneName. OK
 * checks that the time is in the future and that notifications are allowed, then writes the alert
 * to the notes, persists it through NoteDao, schedules ReminderWork and starts a sync; delete
 * clears the alert.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.prisario.richeditorlibrary.model.workmanager.ReminderWork;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.cloudsync.CloudSyncManager;
import app.util.AlertPlayer;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.NotificationPermissionHelper;
import app.notes.dao.NoteDao;
import dialog.DialogBuilder;
import dialog.DialogUtils;
import app.helper.NoteActions;
import app.helper.NotePreferences;
import theme.ThemeConfig;
import app.thread.ExecutorPools;
import util.CacheStore;
import app.util.ClickThrottle;
import common.DateFormatUtil;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ListUtils;
import app.common.ToastUtils;
import app.util.ViewUtils;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedDialogFragment;

public class ReminderDialog extends ThemedDialogFragment implements View.OnClickListener, DatePickerDialog.OnDateSelectedListener, TimePickerDialog.TimeSetListener {

    private TextView dateText;
    private TextView todayView;
    private TextView tomorrowView;
    private TextView twoDaysLaterView;
    private TextView timeText;
    private TextView time10View;
    private TextView time12View;
    private TextView time14View;
    private TextView time18View;

    /**
     * The reminder being edited. resetDateTime creates it, and setDate and onTimeSet change only
     * their own fields, so date and time choices combine.
     */
    private Calendar calendar;
    /**
     * Date parts of today, tomorrow and the day after, captured by resetDateTime and compared in
     * updateDateViews to mark the matching shortcut button.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int tomorrowYear;
    private int tomorrowMonth;
    private int tomorrowDay;
    private int twoDaysLaterYear;
    private int twoDaysLaterMonth;
    private int twoDaysLaterDay;
    private TextView repeatTypeView;
    /**
     * Labels in repeat-type order: index 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly.
     * repeatType indexes into this list.
     */
    private List<String> repeatOptions;
    private int repeatType;
    private TextView ringtoneNameView;
    private List<Note> notes;


    /**
     * Callers only need to show the returned dialog. onCreateView reads the list back from the
     * same cache key, and an empty or missing list makes the dialog close itself.
     */
    public static ReminderDialog newInstance(List<Note> notes) {
        ReminderDialog dialog = new ReminderDialog();
        // The note list is handed over through the cache rather than the arguments bundle
        CacheStore.put("DialogReminder_noteList", notes);
        return dialog;
    }

    /**
     * With exactly one note, the dialog prefills that note's alert time (when it is still ahead)
     * and its repeat type.
     */
    public static ReminderDialog newInstanceForNote(Note note) {
        return newInstance(ListUtils.asList(note));
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * The month is Calendar's zero-based month. Hour, minute and second stay as they were.
     */
    private void setDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        updateDateViews(year, month, day);
    }

    @Override
    public void onDateSet(int year, int month, int day) {
        setDate(year, month, day);
    }



    private void pickRingtone() {
        try {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // The picker offers alarm sounds.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.ringtone));
            Uri ringtoneUri = NotePreferences.getInstance().getReminderRingtone();
            // When the stored URI is the AlertPlayer.DEFAULT_URI object, the picker is given null
            // as the existing URI instead.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, AlertPlayer.DEFAULT_URI == ringtoneUri ? null : ringtoneUri);
            // Request code 333 is matched again in onActivityResult.
            startActivityForResult(intent, 333);
        } catch (Exception e) {
            ToastUtils.show(activity, R.string.failed);
        }
    }

    /**
     * Shows the ringtone label and, when update is true, also saves the URI. The label reads
     * default for AlertPlayer.DEFAULT_URI, the ringtone title when RingtoneManager resolves one,
     * and none for a null URI or one that does not resolve.
     */
    private void updateRingtoneName(Uri ringtoneUri, boolean update) {
        if (update)
            NotePreferences.getInstance().setReminderRingtone(ringtoneUri);
        if (ringtoneUri != null) {
            if (ringtoneUri.equals(AlertPlayer.DEFAULT_URI)) {
                ringtoneNameView.setText(getString(R.string.ringtone) + " - " + getString(R.string.default_value));
                return;
            }
            Ringtone rt = RingtoneManager.getRingtone(activity, ringtoneUri);
            if (rt != null) {
                String rTitle = rt.getTitle(activity);
                ringtoneNameView.setText(getString(R.string.ringtone) + " - " + rTitle);
                return;
            }
        }
        ringtoneNameView.setText(getString(R.string.ringtone) + " - " + getString(R.string.none));
    }

    /**
     * Opens a list sheet with the current repeat type checked. Choosing a row closes the sheet and
     * applies that index through setRepeatType.
     */
    private void showRepeatPicker(final Activity activity, List<String> options) {
        final DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(activity);
        builder.themeColor = activity.getResources().getColor(R.color.color_theme);
        builder.checkedPosition = repeatType;
        builder.items = options;
        builder.dimAmount = 0.7F;
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DialogUtils.dismiss(activity, builder);
                setRepeatType(position);
            }
        };
        DialogBuilder.show(activity, builder);
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object key, View view) {
        // Each handled key returns true without calling super.applyTheme; any other key falls
        // through to it.
        if ("themeColor".equals(key)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getThemeColor());
            }
            return true;
        } else if ("editTextBg".equals(key)) {
            ViewUtils.setBackground(view, DrawableFactory.createRoundRect(theme.isLightTheme() ? 0x0C000000 : 0x0CFFFFFF, theme.getBorderColor(), DensityUtils.dp2px(activity, 5f)));
            return true;
        } else if ("editTextContent".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
            }
            return true;
        } else if ("selectText".equals(key)) {
            // Shortcut buttons get text colours and backgrounds that switch with their selected
            // state, which updateDateViews and updateTimeViews set.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableUtils.createColorStateList(theme.isLightTheme() ? 0xFF808080 : Color.WHITE, theme.getThemeColor()));
                Drawable outDrawable = DrawableUtils.createStateListDrawable(DrawableFactory.createRoundRect(theme.isLightTheme() ? 0x0C000000 : 0x0CFFFFFF,
                        theme.getBorderColor(), DensityUtils.dp2px(activity, 5f)),
                        DrawableFactory.createRoundRect(theme.isLightTheme() ? ColorUtils.setAlphaComponent(theme.getThemeColor(), 32) : 0x0CFFFFFF,
                        theme.getBorderColor(), DensityUtils.dp2px(activity, 5f)),
                        null);
                ViewUtils.setBackground(view, outDrawable);
            }
            return true;
        }
        return super.applyTheme(theme, key, view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 333) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A null picked URI is saved as well and labelled none.
                Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                updateRingtoneName(ringtone, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reminder_date:
                // The picker opens only when ClickThrottle.isValidClick accepts this click, and it
                // starts from the calendar's current date.
                if (ClickThrottle.isValidClick()) {
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getChildFragmentManager(), "DialogDatePicker");
                }
                break;
            case R.id.reminder_date_today:
                setDate(todayYear, todayMonth, todayDay);
                break;
            case R.id.reminder_date_tomorrow:
                setDate(tomorrowYear, tomorrowMonth, tomorrowDay);
                break;
            case R.id.reminder_date_twodayslater:
                setDate(twoDaysLaterYear, twoDaysLaterMonth, twoDaysLaterDay);
                break;
            case R.id.reminder_time:
                if (ClickThrottle.isValidClick()) {
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                    // Shown through the child fragment manager so that TimePickerDialog's
                    // getParentFragment returns this dialog and its OK reaches onTimeSet.
                    timePickerDialog.show(getChildFragmentManager(), "DialogTimePicker");
                }
                break;
            case R.id.reminder_time_10:
                // Shortcut times go through onTimeSet, which sets the minute to 0 and leaves the
                // seconds unchanged.
                onTimeSet(10, 0);
                break;
            case R.id.reminder_time_12:
                onTimeSet(12, 0);
                break;
            case R.id.reminder_time_14:
                onTimeSet(14, 0);
                break;
            case R.id.reminder_time_18:
                onTimeSet(18, 0);
                break;
            case R.id.set_repeat:
                showRepeatPicker(activity, repeatOptions);
                break;
            case R.id.set_ringtone:
                pickRingtone();
                break;
            case R.id.dialog_button_cancel:
                dismiss();
                break;
            case R.id.dialog_button_delete:
                dismiss();
                // Inside the editor with one note, the work is cancelled and the editor is handed
                // reminder 0 with repeat 0; nothing is written through NoteDao on this path.
                if (activity instanceof NoteEditActivity && notes.size() == 1) {
                    Note chooseNote = notes.get(0);
                    ReminderWork.cancel(activity, chooseNote);
                    ((NoteEditActivity) activity).updateReminder(0, 0);
                } else {
                    // Otherwise, on the IO executor, the alert is cleared for every note in the
                    // list. Each scheduled work is then cancelled, listeners are refreshed and a
                    // sync is started.
                    ExecutorPools.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            NoteDao.getInstance().batchSetAlert(notes, 0, 0);
                            for (Note n : notes) {
                                ReminderWork.cancel(activity, n);
                            }
                            EventBus.getInstance().refresh();
                            CloudSyncManager.startSyncWithDelay();
                            ToastUtils.show(activity, activity.getResources().getString(R.string.reminder_cancel));
                        }
                    });
                }
                break;
            case R.id.dialog_button_ok:
                // A time that is not in the future is rejected: the calendar is reset to one
                // minute ahead and the dialog stays open.
                if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                    resetDateTime();
                    ToastUtils.show(activity, activity.getResources().getString(R.string.reminder_tip));
                    return;
                }
                if (!NotificationPermissionHelper.isNotificationEnabled(activity)) {
                    // Saving stops here, and the user has to press OK again once notifications are
                    // enabled.
                    NotificationPermissionHelper.requestNotificationPermission(activity);
                    return;
                }
                // Drop the seconds unless the reminder is due within ten seconds
                if ((calendar.getTimeInMillis() - System.currentTimeMillis()) > 10 * 1000) {
                    // Example: at 10:00:30 the default time is 10:01:30, which is 60 s away, so it
                    // becomes 10:01:00.
                    calendar.set(Calendar.SECOND, 0);
                }
                long time = calendar.getTimeInMillis();
                // Any old work is cancelled before the new time and repeat type are set on each
                // note object.
                for (Note n : notes) {
                    ReminderWork.cancel(activity, n);
                    n.setAlertDate(time);
                    n.setRepeatType(repeatType);
                }
                NoteDao.getInstance().batchSetAlert(notes, time, repeatType);
                CloudSyncManager.startSyncWithDelay();
                // The time is checked again because dropping seconds can move it behind now. At
                // 10:00:20, a reminder for 10:00:40 is 20 s away and becomes 10:00:00, so it is
                // saved but not scheduled.
                if (time > System.currentTimeMillis()){
                    for (Note n : notes) {
                        ReminderWork.schedule(activity, n.getId(), n.getAlertDate());
                    }
                }
                // The editor with a single note updates itself directly; in every other case
                // listeners are notified through EventBus.
                if (activity instanceof NoteEditActivity && notes.size() == 1) {
                    ((NoteEditActivity) activity).updateReminder(time, repeatType);
                } else {
                    EventBus.getInstance().refresh();
                }
                ToastUtils.show(activity, activity.getResources().getString(R.string.reminder_success));
                dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The value from the cache is cast without a check, and a missing entry becomes an empty
        // list.
        notes = (List<Note>) CacheStore.get("DialogReminder_noteList", true);
        if (notes == null) {
            notes = new ArrayList<>();
        }
        View rootView = inflater.inflate(R.layout.dialog_reminder, null);
        TextView textView = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView ok = rootView.findViewById(R.id.dialog_button_ok);
        ok.setOnClickListener(this);
        TextView delete = rootView.findViewById(R.id.dialog_button_delete);
        delete.setOnClickListener(this);
        delete.setVisibility(View.GONE);
        // Modify mode applies when NoteActions.allAlerted reports an existing reminder. It
        // relabels OK, shows delete and changes the title.
        boolean edit = NoteActions.allAlerted(notes);
        ok.setText(edit ? R.string.modify : R.string.ok);
        delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (edit) textView.setText(R.string.edit_reminder);

        dateText = rootView.findViewById(R.id.reminder_date_text);
        todayView = rootView.findViewById(R.id.reminder_date_today);
        tomorrowView = rootView.findViewById(R.id.reminder_date_tomorrow);
        twoDaysLaterView = rootView.findViewById(R.id.reminder_date_twodayslater);

        rootView.findViewById(R.id.reminder_date).setOnClickListener(this);
        todayView.setOnClickListener(this);
        tomorrowView.setOnClickListener(this);
        twoDaysLaterView.setOnClickListener(this);

        timeText = rootView.findViewById(R.id.reminder_time_text);
        time10View = rootView.findViewById(R.id.reminder_time_10);
        time12View = rootView.findViewById(R.id.reminder_time_12);
        time14View = rootView.findViewById(R.id.reminder_time_14);
        time18View = rootView.findViewById(R.id.reminder_time_18);

        rootView.findViewById(R.id.reminder_time).setOnClickListener(this);
        time10View.setOnClickListener(this);
        time12View.setOnClickListener(this);
        time14View.setOnClickListener(this);
        time18View.setOnClickListener(this);

        rootView.findViewById(R.id.set_repeat).setOnClickListener(this);
        repeatTypeView = rootView.findViewById(R.id.repeat_type);

        rootView.findViewById(R.id.set_ringtone).setOnClickListener(this);
        ringtoneNameView = rootView.findViewById(R.id.ringtone_name);

        // The date, time and repeat rows are set up only when there is at least one note. A
        // dialog restored after the process was gone has lost its notes, so it closes.
        if (!notes.isEmpty()) {
            // This must run after all the views are found, because resetDateTime and
            // initRepeatOptions write to them.
            resetDateTime();
            initRepeatOptions();
        } else {
            dismiss();
        }
        // This only displays the saved ringtone; passing false keeps it from being written back.
        updateRingtoneName(NotePreferences.getInstance().getReminderRingtone(), false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Puts the list back under the key onCreateView reads, so a dialog recreated in the same
        // process gets its notes again.
        CacheStore.put("DialogReminder_noteList", notes);
    }

    /**
     * Builds the five labels and picks the starting type: the note's own type for a single note,
     * or 0 (none) for several.
     */
    public void initRepeatOptions() {
        repeatOptions = new ArrayList<>(5);
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_none));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_daily));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_weekly));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_monthly));
        repeatOptions.add(activity.getString(R.string.note_reminder_dialog_repeat_yearly));
        if (notes.size() == 1) {
            setRepeatType(notes.get(0).getRepeatType());
        } else {
            setRepeatType(0);
        }
    }

    /**
     * The start time is now plus one minute, so the default is already in the future. The shortcut
     * days come from that time, so at 23:59:30 the calendar moves to 00:00:30 of the next day, and
     * that day counts as today. For a single note whose alert is still ahead, that alert then
     * replaces the calendar time, while the shortcut days stay as computed.
     */
    public void resetDateTime() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 1000);
        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        Calendar otherCalendar = Calendar.getInstance();
        otherCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // Calendar.add carries into the month and year, so the last day of a month gives the first
        // of the next.
        otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowYear = otherCalendar.get(Calendar.YEAR);
        tomorrowMonth = otherCalendar.get(Calendar.MONTH);
        tomorrowDay = otherCalendar.get(Calendar.DAY_OF_MONTH);
        otherCalendar.add(Calendar.DAY_OF_MONTH, 1);
        twoDaysLaterYear = otherCalendar.get(Calendar.YEAR);
        twoDaysLaterMonth = otherCalendar.get(Calendar.MONTH);
        twoDaysLaterDay = otherCalendar.get(Calendar.DAY_OF_MONTH);
        if (notes.size() == 1) {
            Note note = notes.get(0);
            if (note.getAlertDate() > System.currentTimeMillis()) {
                calendar.setTimeInMillis(note.getAlertDate());
            }
        }
        updateDateViews(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        updateTimeViews(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onTimeSet(int hours, int minutes) {
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        updateTimeViews(hours, minutes);
    }

    /**
     * Marks every shortcut whose date equals the given one, so a picker date that happens to be
     * tomorrow also highlights the tomorrow button.
     */
    private void updateDateViews(int year, int month, int day) {
        todayView.setSelected(todayYear == year && todayMonth == month && todayDay == day);
        tomorrowView.setSelected(tomorrowYear == year && tomorrowMonth == month && tomorrowDay == day);
        twoDaysLaterView.setSelected(twoDaysLaterYear == year && twoDaysLaterMonth == month && twoDaysLaterDay == day);
        // Calendar months start at 0, so month 2, day 5 shows as "3-5".
        this.dateText.setText((month + 1) + "-" + day);
    }

    /**
     * The text is read from calendar rather than the arguments, so calendar must already hold the
     * new time; onTimeSet sets it first.
     */
    private void updateTimeViews(int hour, int minute) {
        // A shortcut lights up only for its exact hour with minute 0, for example 10:00 but not
        // 10:05.
        time10View.setSelected(hour == 10 && minute == 0);
        time12View.setSelected(hour == 12 && minute == 0);
        time14View.setSelected(hour == 14 && minute == 0);
        time18View.setSelected(hour == 18 && minute == 0);
        this.timeText.setText(DateFormatUtil.format(calendar.getTimeInMillis(), "HH:mm"));
    }

    /**
     * Any int is stored as given. An index outside 0 to 4 shows the none label, but the raw value
     * is what OK saves. This needs repeatOptions already built by initRepeatOptions.
     */
    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
        if (repeatType >= 0 && repeatType < repeatOptions.size()) {
            repeatTypeView.setText(repeatOptions.get(repeatType));
        } else {
            repeatTypeView.setText(R.string.note_reminder_dialog_repeat_none);
        }
    }
}
