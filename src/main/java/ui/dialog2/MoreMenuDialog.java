/*
 * Builds the editor's overflow menu from a snapshot of a note. The archive, pin, lock and favorite
 * rows pick their icon and label from the note's date fields. The other rows reflect the read-mode
 * and attachment flags, the alert date and widget support. newInstance packs a copy of the note
 * and both flags into the fragment arguments; createContentView reads them back through
 * loadArguments and then binds each row. A tap dismisses the menu and offers the row id first to
 * the host activity's toolbar handler, then to its option-menu handler if the first returns false.
 */
package ui.dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import note.reminder.notepad.notebook.R;

import utils.DensityUtils;
import util.DrawableFactory;
import app.util.ViewUtils;

import app.helper.NoteActions;
import app.helper.WidgetManager;

import theme.ThemeConfig;
import theme.ThemeManager;

import ui.dialog.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.entity.Note;

public class MoreMenuDialog extends ThemedFragment implements View.OnClickListener {
    /**
     * True when the editor is in reading mode; it makes the read-mode row offer editing mode
     * instead.
     */
    private boolean readMode;
    /**
     * Copy of the note with its data cleared, read only for its state fields.
     */
    private Note note;
    private boolean showAddAttachment;

    public static MoreMenuDialog newInstance(final Note note, final boolean readMode, boolean showAddAttachment) {
        // The data field is cleared on the copy, so only the note's other fields travel in the
        // arguments bundle.
        Note n = note.copy();
        n.setData("");
        MoreMenuDialog dialog = new MoreMenuDialog();
        Bundle args = new Bundle();
        args.putParcelable("note", n);
        args.putBoolean("readMode", readMode);
        args.putBoolean("showAddAttachment", showAddAttachment);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The row must contain icon and title views; the row's own id is what onClick forwards to the
     * activity.
     */
    private void bindMenuItem(View root, int iconId, int titleId, boolean shouldDismiss) {
        ((ImageView) root.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) root.findViewById(R.id.title)).setText(titleId);
        root.setOnClickListener(this);
    }

    /**
     * Used by the archive, pin, lock and favorite rows.
     */
    private void bindDefaultMenuItem(View root, int iconId, int titleId) {
        bindMenuItem(root, iconId, titleId, true);
    }

    /**
     * Reads back what newInstance stored; with no arguments both flags stay false.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            note = args.getParcelable("note");
            readMode = args.getBoolean("readMode", false);
            showAddAttachment = args.getBoolean("showAddAttachment", false);
        }
        // Also covers a bundle without a note entry, using a note from NoteActions.newAllNote
        // instead.
        if (note == null) {
            note = NoteActions.newAllNote();
        }
    }

    @Override
    protected Drawable createWindowBackground() {
        boolean lightTheme = ThemeManager.getInstance().getCurrentTheme().isLightTheme();
        int windowBgRes = lightTheme ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b;
        return ResourcesCompat.getDrawable(activity.getResources(), windowBgRes, null);
    }

    @Override
    public int getBackgroundColor() {
        boolean darkTheme = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
        return darkTheme ? 0xff313236 : Color.WHITE;
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object skinKey, View view) {
        // Starts as true, so each of the three menu keys reports applied whatever the view type;
        // only other keys take the base result.
        boolean applied = true;
        if ("BottomMenuTopItem".equals(skinKey)) {
            // Two translucent colors, chosen by light or dark theme, plus an 8 dp value converted
            // to pixels for this activity.
            ViewUtils.setBackground(view, DrawableFactory.createRoundedBackground(themeConfig.isLightTheme() ? 0x1a000000 : 0x1affffff, themeConfig.isLightTheme() ? 0x33000000 : 0x33ffffff, DensityUtils.dp2px(activity, 8f)));
        } else if ("BottomMenuTop".equals(skinKey)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isLightTheme() ? 0xff43464d : 0xffffffff);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.isLightTheme() ? 0xff0c0c0c : 0xffffffff);
            }
        } else if ("BottomMenu".equals(skinKey)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isLightTheme() ? 0xff5a6d79 : 0xffffffff);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.isLightTheme() ? 0xff0c0c0c : 0xffffffff);
            }
        } else {
            applied = super.applyTheme(themeConfig, skinKey, view);
        }
        return applied;
    }


    @Override
    public void onClick(View v) {
        // Dismisses first. If the toolbar handler returns false, the same id and view go to
        // onOptionMenuClick, so the option handler runs only when the toolbar handler declines the
        // tap.
        dismiss();
        if (activity instanceof NoteEditActivity) {
            if (!((NoteEditActivity) activity).onToolbarMenuClick(v.getId(), v)) {
                ((NoteEditActivity) activity).onOptionMenuClick(v.getId(), v);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before any binding, since every branch below reads note or the two flags.
        loadArguments();
        View contentView = inflater.inflate(R.layout.dialog_edit_menu_more, container, false);
        View archive = contentView.findViewById(R.id.archive_note);
        View pin = contentView.findViewById(R.id.pin_note);
        View lock = contentView.findViewById(R.id.lock_note);
        View favorite = contentView.findViewById(R.id.favorite_note);
        // This local view shadows the readMode field, which is why the field is read as
        // this.readMode below.
        View readMode = contentView.findViewById(R.id.read_mode);
        View export = contentView.findViewById(R.id.open_export_menu);
        View attachment = contentView.findViewById(R.id.add_attachment);
        View reminder = contentView.findViewById(R.id.add_reminder);
        View copy = contentView.findViewById(R.id.copy_note);
        View delete = contentView.findViewById(R.id.delete_note);
        View search = contentView.findViewById(R.id.open_search);
        View detail = contentView.findViewById(R.id.open_details);
        View createWidget = contentView.findViewById(R.id.add_widget);

        // A positive date marks the state as set. Example: archive date 0 shows Archive, while any
        // positive date shows Unarchive; pin, lock and favorite follow the same rule.
        if (note.getArchiveDate() > 0)
            bindDefaultMenuItem(archive, R.drawable.vector_menu_archived, R.string.unarchive);
        else
            bindDefaultMenuItem(archive, R.drawable.vector_menu_archive, R.string.archive);
        if (note.getPinDate() > 0)
            bindDefaultMenuItem(pin, R.drawable.vector_menu_pined, R.string.unpin);
        else
            bindDefaultMenuItem(pin, R.drawable.vector_menu_pin, R.string.pin);
        if (note.getLockDate() > 0)
            bindDefaultMenuItem(lock, R.drawable.vector_menu_lock_opened, R.string.unlock);
        else
            bindDefaultMenuItem(lock, R.drawable.vector_menu_lock, R.string.lock);
        // When isLabelLocked is true, the lock row stays visible but is disabled and drawn at half
        // opacity, whichever label it got above.
        if (note.isLabelLocked()) {
            lock.setEnabled(false);
            lock.setAlpha(0.5f);
        }
        if (note.getFavoriteDate() > 0)
            bindDefaultMenuItem(favorite, R.drawable.vector_menu_favorited, R.string.unfavorite);
        else
            bindDefaultMenuItem(favorite, R.drawable.vector_menu_favorite, R.string.favorite);

        // In read mode the row offers editing mode, otherwise reading mode; its id stays read_mode
        // either way, so the activity sees the same id.
        bindMenuItem(readMode, this.readMode ? R.drawable.vector_edit_mode : R.drawable.vector_read_mode, this.readMode ? R.string.editing_mode : R.string.reading_mode, false);
        bindMenuItem(export, R.drawable.vector_menu_export, R.string.export, false);
        // Without the flag the row is removed from the layout, not just disabled.
        if (showAddAttachment) {
            bindMenuItem(attachment, R.drawable.vector_menu_add_attachment, R.string.add_attachment, false);
        } else {
            attachment.setVisibility(View.GONE);
        }
        // An alert date of exactly 0 means no reminder, so the row offers Add; any other value,
        // including a negative one, offers Edit.
        boolean addReminder = note.getAlertDate() == 0;
        bindMenuItem(reminder, addReminder ? R.drawable.vector_menu_reminder_add : R.drawable.vector_menu_reminder_modify, addReminder ? R.string.add_reminder : R.string.edit_reminder, false);
        bindMenuItem(copy, R.drawable.vector_menu_copy, R.string.make_a_copy, false);
        bindMenuItem(delete, R.drawable.vector_menu_delete, R.string.delete, false);
        bindMenuItem(search, R.drawable.vector_search, R.string.search, false);
        bindMenuItem(detail, R.drawable.vector_menu_details, R.string.note_details, false);
        // The add-widget row appears only when WidgetManager reports pinned widgets as supported
        // for this activity.
        if (WidgetManager.isPinWidgetSupported(activity)) {
            bindMenuItem(createWidget, R.drawable.vector_menu_add_widget, R.string.dlg_add_widget, false);
        } else {
            createWidget.setVisibility(View.GONE);
        }
        return contentView;
    }
}
