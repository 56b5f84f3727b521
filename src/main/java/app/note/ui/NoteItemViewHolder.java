/*
 * Fills the header row of a note with its modified time, pin and lock flags, and a label chip. It
 * also sizes the label text so it fits next to the other parts. The constructor puts the row in a
 * neutral state, and the owner then calls the bind methods for each note. bindLabelId looks up the
 * label on the IO executor and applies it on the UI thread, but only if the holder still expects
 * that id. Each time the label text changes, or the configuration changes, the label width is
 * worked out again from the measured widths of the other header views.
 */
package app.note.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.notes.dao.LabelDao;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import common.DateFormatUtil;
import utils.DensityUtils;
import util.DrawableFactory;
import app.util.ViewUtils;

import java.util.Calendar;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NoteItemViewHolder {

    private final BaseActivity activity;
    private final View itemView;
    private final TextView createTimeView;
    private final ImageView pinFlag;
    private final ImageView lockFlag;
    private final View labelLayout;
    private final ImageView labelIcon;
    private final ImageView labelIndicator;
    private final TextView labelNameView;
    private final View spaceView;
    /**
     * The label id that was bound most recently. Late lookup results for any other id are dropped,
     * so a reused row never shows a stale label.
     */
    private long boundLabelId;

    public NoteItemViewHolder(BaseActivity activity, View itemView) {
        this.activity = activity;
        this.itemView = itemView;
        createTimeView = itemView.findViewById(R.id.create_time);
        pinFlag = itemView.findViewById(R.id.flag_pin);
        lockFlag = itemView.findViewById(R.id.flag_lock);
        labelLayout = itemView.findViewById(R.id.edit_label);
        labelIcon = labelLayout.findViewById(R.id.label_icon);
        labelIndicator = labelLayout.findViewById(R.id.label_indicator);
        labelNameView = labelLayout.findViewById(R.id.label_name);
        spaceView = labelLayout.findViewById(R.id.space);

        // The label chip's clicks go to the activity only when the activity implements
        // View.OnClickListener; otherwise the chip has no click listener.
        if (activity instanceof View.OnClickListener) {
            labelLayout.setOnClickListener((View.OnClickListener) activity);
        }

        // Neutral starting state: the time shown is now, and the pin, lock and label chip are
        // hidden until the bind methods run.
        bindTime(null);
        setIndex(0);
        setPinVisible(false);
        setLockVisible(false);
        setLabelVisible(false);
    }

    public View getLabelLayout() {
        return labelLayout;
    }

    private void applyLabel(Label label) {
        bindLabel(label);
    }

    private void loadLabel(long labelId) {
        // Runs on the IO executor. Only applying the result is moved to the UI thread.
        Label label = LabelDao.getInstance().getLabel(labelId);
        activity.runOnUiThread(() -> {
            // Drops results for rows that were rebound. For example, if the row is bound to label
            // 5 and then to label 7 before label 5 is loaded, the label 5 result finds
            // boundLabelId == 7 and is ignored.
            if (labelId == boundLabelId) {
                applyLabel(label);
            }
        });
    }

    private void setLabelVisible(boolean visible) {
        labelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setLockVisible(boolean visible) {
        lockFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPinVisible(boolean visible) {
        pinFlag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindLabel(Label label) {
        setLabelVisible(true);
        // A missing label, or one whose id is zero or less, shows the generic category string
        // instead of a title.
        String name = (label == null || label.getId() <= 0)
                ? activity.getString(R.string.category)
                : label.getTitle();
        labelNameView.setText(name);
        refreshLabelWidth();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The 150 ms delay gives the new configuration time to lay out the views before their
        // widths are measured again.
        itemView.postDelayed(this::refreshLabelWidth, 150);
    }

    public void setTintColor(int color) {
        // Pure white is the one tint that gets light, translucent text; any other colour gets
        // dark, translucent text.
        int textColor = color == 0xFFFFFFFF ? 0x8AFFFFFF : 0x8A000000;
        createTimeView.setTextColor(textColor);
        pinFlag.setColorFilter(color);
        lockFlag.setColorFilter(color);
        labelIcon.setColorFilter(color);
        labelIndicator.setColorFilter(color);
        labelNameView.setTextColor(color != 0xFFFFFFFF ? 0x8A000000 : 0x8AFFFFFF);
        ViewUtils.setBackground(labelLayout, DrawableFactory.createRoundRect(
                0x00000000, color == 0xFFFFFFFF ? 0x1AFFFFFF : 0x1A000000,
                DensityUtils.dp2px(activity, 4.0f)));
    }

    public void setIndex(int index) {
    }

    @SuppressLint({"SetTextI18n"})
    public void bindTime(Note note) {
        // With no note, the current time is shown, which is what the constructor relies on.
        long time = (note == null ? System.currentTimeMillis() : note.getModifiedDate());
        Calendar now = Calendar.getInstance();
        // Three formats: today's notes show the "today" string plus the time, notes from this year
        // show date and time, and older notes show the date with the year.
        if (AppUtils.isToday(now, time)) {
            String today = activity.getString(R.string.remind_today);
            createTimeView.setText(today + DateFormatUtil.format(time, AppUtils.getTimePatternWithComma()));
        } else if (AppUtils.isSameYear(now, time)) {
            createTimeView.setText(DateFormatUtil.format(time,
                    AppUtils.getDatePattern(null) + AppUtils.getTimePatternWithComma()));
        } else {
            createTimeView.setText(DateFormatUtil.format(time,
                    AppUtils.getDatePattern("yyyy") + AppUtils.getTimePatternWithComma()));
        }
    }

    public void setLabelSelected(boolean selected) {
        labelIndicator.setSelected(selected);
    }

    public void bindLock(Note note) {
        setLockVisible(note.getLockDate() > 0);
    }

    public void bindPin(Note note) {
        setPinVisible(note.getPinDate() > 0);
    }

    public void bindLabelId(Note note) {
        long labelId = note.getLabelId();
        boundLabelId = labelId;
        // Ids above zero are loaded asynchronously. Any other id shows the default chip at once,
        // and because boundLabelId is already updated, a lookup still running for an earlier id
        // will be ignored.
        if (labelId > 0) {
            ExecutorPools.getIoExecutor().execute(() -> loadLabel(labelId));
        } else {
            bindLabel(null);
        }
    }

    public void refreshLabelWidth() {
        if (itemView == null) {
            return;
        }
        // Defer until the item has been laid out
        if (itemView.getWidth() == 0) {
            labelNameView.post(this::adjustLabelWidth);
        } else {
            adjustLabelWidth();
        }
    }

    private void adjustLabelWidth() {
        Paint paint = labelNameView.getPaint();
        CharSequence text = labelNameView.getText();
        if (paint == null || text == null || itemView == null) {
            return;
        }
        // The base gap is 40 dp, and each visible flag adds its own width plus 8 dp. This total
        // and the widths of the date and icons are taken away from the row width.
        int spacing = DensityUtils.dp2px(activity, 40.0f);
        int modifiedDateWidth = createTimeView.getWidth();
        if (lockFlag.getVisibility() == View.VISIBLE) {
            modifiedDateWidth += lockFlag.getWidth();
            spacing += DensityUtils.dp2px(activity, 8.0f);
        }
        if (pinFlag.getVisibility() == View.VISIBLE) {
            modifiedDateWidth += pinFlag.getWidth();
            spacing += DensityUtils.dp2px(activity, 8.0f);
        }
        int labelIconWidth = labelIcon.getWidth() + labelIndicator.getWidth() + DensityUtils.dp2px(activity, 28.0f);
        int itemViewWidth = itemView.getWidth();
        // The label gets no more than half the row. For example, at 1 px per dp with a 1000 px
        // row, a 200 px date, no flags and 58 px of icons: min(1000-40-200-58, 500-58) = min(702,
        // 442) = 442.
        int maxWidth = Math.min(itemViewWidth - spacing - modifiedDateWidth - labelIconWidth, itemViewWidth / 2 - labelIconWidth);

        int desiredWidth = (int) paint.measureText(text.toString());
        // Text wider than the limit is capped at the limit, and the spacer is removed to give it
        // more room. Narrower text gets its own measured width, and the spacer fills the rest.
        if (desiredWidth > maxWidth) {
            spaceView.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.VISIBLE);
            maxWidth = desiredWidth;
        }
        AppUtils.setViewWidth(labelNameView, maxWidth);
    }
}
