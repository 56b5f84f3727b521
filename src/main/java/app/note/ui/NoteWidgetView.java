/*
 * Drives a preview of a notes widget inside an activity: a title, background images, add and
 * setting buttons, and a non-scrolling list of notes or an empty message. bindNotes fills the list
 * and title for a label and switches between the list and the empty view. applyStyle sets
 * backgrounds, icons and colors from a WallpaperStyle, and it passes the style's text color to the
 * adapter, which picks one of two color sets for every row. setBackgroundAlpha fades only the two
 * background images. Each of these calls sets only its own views.
 */
package app.note.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.view.recycler.CanScrollLinearLayoutManager;

import java.util.List;

import app.util.ColorUtils;
import app.common.ListUtils;

import app.helper.NotePlainTextEditor;
import app.helper.WallpaperStyle;
import app.util.AppUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NoteWidgetView {
    private final NoteAdapter adapter;
    private final RecyclerView recyclerView;
    private final BaseActivity activity;
    private final ImageView mainBg, titleBg, addNoteButton, settingButton;
    private final TextView titleView, emptyView;

    public NoteWidgetView(BaseActivity activity, View root) {
        this.activity = activity;
        View templateLayout = root.findViewById(R.id.layout_widget_template);
        mainBg = templateLayout.findViewById(R.id.widget_main_bg);
        titleBg = templateLayout.findViewById(R.id.widget_title_bg);
        addNoteButton = templateLayout.findViewById(R.id.widget_add_note);
        settingButton = templateLayout.findViewById(R.id.widget_setting);
        titleView = templateLayout.findViewById(R.id.widget_title);
        // The title stays blank until bindNotes sets the label's title.
        titleView.setText("");
        emptyView = templateLayout.findViewById(R.id.widget_list_empty);
        recyclerView = templateLayout.findViewById(R.id.recyclerView);
        CanScrollLinearLayoutManager layoutManager = new CanScrollLinearLayoutManager(activity);
        // The list is a fixed preview, so scrolling is turned off through the layout manager.
        layoutManager.setCanScroll(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NoteAdapter();
        recyclerView.setAdapter(adapter);


    }

    /**
     * Only the two background images fade; the title text, buttons and rows keep full opacity. For
     * example, 0.35 makes both images 35% opaque.
     */
    public void setBackgroundAlpha(float alpha) {
        mainBg.setAlpha(alpha);
        titleBg.setAlpha(alpha);
    }

    public void bindNotes(Label label, List<Note> notes) {
        adapter.setNotes(notes);
        // The count is read from the adapter after setNotes, so it comes from the same list the
        // rows are built from; zero shows only the empty message.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        // The label must be non-null, because its title is read here after the list is updated.
        titleView.setText(label.getTitle());
    }

    public void applyStyle(WallpaperStyle style) {
        // When ColorUtils reports the style's background color as light, this flag is true and the
        // _w variants of the two button icons are chosen.
        boolean nightMode = ColorUtils.isLightColor(style.getBackgroundColor());
        mainBg.setBackgroundResource(style.getMainRes());
        // A title resource of 0 means none, so the background is cleared instead of keeping an
        // image from a previous style.
        if (style.getTitleBgRes() != 0) {
            titleBg.setBackgroundResource(style.getTitleBgRes());
        } else {
            titleBg.setBackground(null);
        }
        titleView.setTextColor(style.getBackgroundColor());
        addNoteButton.setImageResource(nightMode ? R.drawable.widget_add_note_w : R.drawable.widget_add_note);
        settingButton.setImageResource(nightMode ? R.drawable.widget_setting_w : R.drawable.widget_setting);
        emptyView.setTextColor(style.getTextColor());
        // Passes the text color; the adapter reduces it to a boolean and rebinds every row.
        adapter.setNightMode(style.getTextColor());
    }

    private class NoteAdapter extends RecyclerView.Adapter<NoteViewHolder> {

        private final LayoutInflater inflater;
        private List<Note> notes;
        /**
         * False until setNightMode runs, which selects the second color of each pair in bind.
         */
        private boolean nightMode;

        public NoteAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new NoteViewHolder(inflater.inflate(R.layout.widget_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull NoteViewHolder holder, int position) {
            holder.bind(notes.get(position), nightMode);
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(notes);
        }

        public void setNotes(List<Note> notes) {
            this.notes = notes;
            notifyDataSetChanged();
        }

        public void setNightMode(int textColor) {
            // True when ColorUtils reports the text color as light; bind then uses the first color
            // of each pair for text, icons and divider.
            nightMode = ColorUtils.isLightColor(textColor);
            notifyDataSetChanged();
        }
    }

    private class NoteViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView, contentView;
        private final ImageView pinIcon, reminderIcon, lockIcon;
        private final View divider;

        public NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.widget_note_date);
            pinIcon = itemView.findViewById(R.id.widget_note_pin);
            reminderIcon = itemView.findViewById(R.id.widget_note_reminder);
            contentView = itemView.findViewById(R.id.widget_note_content);
            lockIcon = itemView.findViewById(R.id.widget_lock);
            divider = itemView.findViewById(R.id.widget_divider);
        }

        public void bind(Note note, boolean nightMode) {
            dateView.setText(AppUtils.formatYearWithTime(note.getModifiedDate()));
            // A positive pin date shows the pin icon. The reminder icon shows only for an alert
            // still in the future, so an alert set a minute ago hides it.
            pinIcon.setVisibility(note.getPinDate() > 0 ? View.VISIBLE : View.GONE);
            reminderIcon.setVisibility(note.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            // A non-empty title is shown as is; otherwise the text comes from a
            // NotePlainTextEditor built fresh for each bind.
            if (!TextUtils.isEmpty(note.getTitle())) {
                contentView.setText(note.getTitle());
            } else {
                NotePlainTextEditor plainTextEditor = new NotePlainTextEditor(activity, note);
                contentView.setText(plainTextEditor.getFullText());
            }

            // A positive lock date hides the content and shows the lock icon instead, although the
            // content text was still set above.
            if (note.getLockDate() > 0) {
                contentView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(View.GONE);
            }

            // Each pair picks its first color when nightMode is true and its second color
            // otherwise, so all rows follow the last applyStyle.
            dateView.setTextColor(nightMode ? 0xffffffff : 0xff707070);
            pinIcon.setColorFilter(nightMode ? 0xffffffff : 0xff6e6e6f);
            reminderIcon.setColorFilter(nightMode ? 0xffffffff : 0xff6e6e6f);
            contentView.setTextColor(nightMode ? 0xffffffff : 0xff313131);
            lockIcon.setColorFilter(nightMode ? 0xffffffff : 0xff8a8a8a);
            divider.setBackgroundColor(nightMode ? 0x4affffff : 0xffdfdfdf);
        }
    }
}
