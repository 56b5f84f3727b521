/*
 * Shows a note's reminder time as a chip at the front of the editor's flexbox label row.
 * setRemindTime rebuilds the chip for a time in milliseconds. A non-positive time removes the
 * chip. A past time dims the chip and strikes it through. A future time uses the current text
 * color, with today or tomorrow wording plus the clock time when the date matches. setTextColor
 * stores the color for future times and restyles the chip, and clicks on the chip go to
 * NoteEditActivity as its OnClickListener.
 */
package app.note.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.richeditorlibrary.editor.view.RichTextEditorLayout;

import java.util.Calendar;
import java.util.Date;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import app.util.AppUtils;

public class ReminderLabelView {
    private TextView alertTime;
    private View remindItemView;
    private ImageView alertImage;
    private NoteEditActivity activity;
    private FlexboxLayout labelLayout;
    /**
     * Used for future reminders until setTextColor is called.
     */
    private int textColor = Color.BLACK;

    public ReminderLabelView(NoteEditActivity activity, RichTextEditorLayout editLayout) {
        this.activity = activity;
        labelLayout = editLayout.findViewById(R.id.flexboxLayout);
        remindItemView = this.activity.getLayoutInflater().inflate(R.layout.layout_label_remind_item, labelLayout, false);
        alertImage = remindItemView.findViewById(R.id.note_editor_alert_image);
        alertTime = remindItemView.findViewById(R.id.note_editor_alert_time);
        remindItemView.setOnClickListener(this.activity);
    }

    private void updateTimeLabel(long remindTime) {
        // Removing first means each call starts from scratch, so the chip is never added twice and
        // a zero time leaves it out.
        labelLayout.removeView(remindItemView);
        if (remindTime > 0) {
            // Index 0 keeps the reminder ahead of the other chips in the row.
            labelLayout.addView(remindItemView, 0);
            String formatTime = AppUtils.formatYearWithTime(remindTime);
            // Past reminders get half opacity and strike-through; the color filter and text color
            // stay as they were last set.
            if (remindTime < System.currentTimeMillis()) {
                alertImage.setAlpha(0.5f);
                alertTime.setText(formatTime);
                alertTime.getPaint().setFlags(alertTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                alertTime.setAlpha(0.5f);
            } else {
                alertImage.setAlpha(1f);
                alertImage.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                alertTime.setAlpha(1f);
                alertTime.setTextColor(textColor);
                alertTime.setText(formatTime);
                // Clears any strike-through a past reminder left on this reused view.
                alertTime.getPaint().setFlags(alertTime.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                // 今天
                Calendar today = Calendar.getInstance();
                Calendar remindTimeCal = Calendar.getInstance();
                remindTimeCal.setTimeInMillis(remindTime);
                // Year, month and day are compared in the default time zone, so a reminder later
                // today replaces the full date with the today string and the clock time.
                if (today.getTime().getYear() == remindTimeCal.getTime().getYear() && today.getTime().getMonth() == remindTimeCal.getTime().getMonth() && today.getTime().getDate() == remindTimeCal.getTime().getDate()) {
                    formatTime = AppUtils.formatTime(remindTime);
                    String remindToady = activity.getString(R.string.remind_today);
                    alertTime.setText(remindToady + " " + formatTime);
                    return;
                }

                // 明天
                today.add(Calendar.DAY_OF_MONTH, 1);
                // today has moved one day forward, so this matches reminders on the next calendar
                // day, including across month or year ends because Calendar.add rolls those over.
                // Any later date keeps the full date and time set above.
                if (today.getTime().getYear() == remindTimeCal.getTime().getYear() && today.getTime().getMonth() == remindTimeCal.getTime().getMonth() && today.getTime().getDate() == remindTimeCal.getTime().getDate()) {
                    formatTime = AppUtils.formatTime(remindTime);
                    String remindTomorrow = activity.getString(R.string.note_reminder_dialog_date_tomorrow);
                    alertTime.setText(remindTomorrow + " " + formatTime);
                    return;
                }
            }
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Only pure white selects the night selector background; any other color gets the normal
        // one.
        remindItemView.setBackgroundResource(textColor == Color.WHITE ? R.drawable.search_item_selector_night : R.drawable.search_item_selector);
        alertImage.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        alertTime.setTextColor(textColor);
    }

    public void setRemindTime(long remindTime) {
        try {
            // An exception while building the chip is printed and swallowed, leaving the chip in
            // whatever state it had reached.
            updateTimeLabel(remindTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
