/*
 * Per-note options menu whose entries reflect the note's state. Pin or unpin follows the pin date,
 * add or edit reminder follows the alert date, and lock or unlock appears unless the label is
 * locked. A widget entry appears only where pinned widgets are supported. A selection dismisses
 * the menu, then either acts directly or, for lock, unlock and delete, passes the item id to
 * OptionSelectListener. Change category is refused for archived notes; for a locked note when
 * allowLock is false, it notifies the listener and starts LockVerifyActivity instead. The popup is
 * placed top-start from a location derived from the anchor.
 */
package notes.menu;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import app.dialog.NoteBgDialog;
import app.helper.NoteActions;
import app.helper.WidgetManager;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import theme.ThemeManager;

import ui.dialog.ThemedItemAdapter;
import ui.dialog2.LabelSelectDialog;
import ui.dialog2.ReminderDialog;

public class NoteOptionsMenu extends ThemedItemAdapter<BaseActivity>
{
    private Note note;
    /**
     * When false, a locked note must go through LockVerifyActivity before changing category; the
     * value is also passed on to NoteSendMenu.
     */
    private boolean allowLock;
    /**
     * May be null; every use checks it first.
     */
    private OptionSelectListener listener;

    public NoteOptionsMenu(BaseActivity activity, Note note, boolean allowLock, OptionSelectListener listener)
    {
        super(activity, false);
        this.note = note;
        this.allowLock = allowLock;
        this.listener = listener;
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> items = new ArrayList<>();

        // Pin
        if (note.getPinDate() > 0)
        {
            items.add(MenuItem2.item(R.string.unpin).setIcon(R.drawable.vector_menu_pined_p));
        }
        else
        {
            items.add(MenuItem2.item(R.string.pin).setIcon(R.drawable.vector_menu_pin_p));
        }

        // Reminder
        if (note.getAlertDate() != 0)
        {
            items.add(MenuItem2.item(R.string.edit_reminder).setIcon(R.drawable.vector_menu_reminder_modify));
        }
        else
        {
            items.add(MenuItem2.item(R.string.add_reminder).setIcon(R.drawable.vector_menu_reminder_add));
        }

        // Lock and unlock entries are left out entirely for notes whose label is locked.
        if (!note.isLabelLocked())
        {
            if (note.getLockDate() > 0)
            {
                items.add(MenuItem2.item(R.string.unlock).setIcon(R.drawable.vector_menu_lock_opened));
            }
            else
            {
                items.add(MenuItem2.item(R.string.lock).setIcon(R.drawable.vector_menu_lock));
            }
        }

        items.add(MenuItem2.item(R.string.color).setIcon(R.drawable.vector_menu_color));
        items.add(MenuItem2.item(R.string.change_category).setIcon(R.drawable.vector_menu_change));
        items.add(MenuItem2.item(R.string.make_a_copy).setIcon(R.drawable.vector_menu_copy_p));
        if (WidgetManager.isPinWidgetSupported(activity))
        {
            items.add(MenuItem2.item(R.string.dlg_add_widget).setIcon(R.drawable.vector_menu_add_widget));
        }

        items.add(MenuItem2.item(R.string.share).setIcon(R.drawable.vector_menu_share));
        items.add(MenuItem2.item(R.string.delete).setIcon(R.drawable.vector_menu_delete));
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        // Dismissed before handling, so every item closes the menu even when a branch returns
        // early.
        dismiss();
        switch (menuItem.getId())
        {
            case R.string.color:
                // The static cover index is reset to 0 before the colour dialog for this note is
                // created.
                NoteBgDialog.setCoverIndex(0);
                NoteBgDialog.newInstanceForNote(note).show(activity.getSupportFragmentManager(), "material");
                break;
            case R.string.add_reminder:
            case R.string.edit_reminder:
                ReminderDialog.newInstanceForNote(note).show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.pin:
                NoteActions.setPinned(activity, note, true);
                break;
            case R.string.unpin:
                NoteActions.setPinned(activity, note, false);
                break;
            case R.string.dlg_add_widget:
                WidgetActivity.startWithNote(activity, note.getId());
                break;
            case R.string.make_a_copy:
                NoteActions.syncNote(activity, note);
                break;
            case R.string.share:
                // The share entry opens a send menu at the same anchor, passing allowLock through
                // and false as the last argument.
                new NoteSendMenu(activity, note, allowLock, false).show(anchorView);
                break;
            case R.string.change_category:
                // An archived note (positive archive date) gets a toast and no label dialog.
                if (note.getArchiveDate() > 0)
                {
                    ToastUtils.show(activity, R.string.unarchive_note_tips);
                    return;
                }
                // The listener hears the request before LockVerifyActivity is launched with 30005.
                if (!allowLock && note.getLockDate() > 0)
                {
                    if (listener != null)
                    {
                        listener.onOptionSelected(R.string.change_category, note);
                    }
                    LockVerifyActivity.launch(activity, 30005);
                    return;
                }
                // Reached only for unarchived notes that are unlocked or when allowLock is true.
                LabelSelectDialog.showLabelDialogForNote(activity, note);
                break;
            case R.string.unlock:
            case R.string.lock:
            case R.string.delete:
                // These three items are not handled here; without a listener they do nothing.
                if (listener != null)
                {
                    listener.onOptionSelected(menuItem.getId(), note);
                }
                break;
        }
    }

    @Override
    protected Drawable createBackground()
    {
        final boolean lightTheme = ThemeManager.getInstance().getCurrentTheme().isLightTheme();
        return androidx.core.content.res.ResourcesCompat.getDrawable(activity.getResources(), lightTheme ? R.mipmap.popup_label_select_bg : R.mipmap.popup_label_select_bg_black, null);
    }

    @Override
    protected int getGravity()
    {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected int[] getLocation(View anchorView)
    {
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // x = anchor left + anchor width − popup width + left padding; for example, anchor at 800
        // with width 100, a popup 400 wide and padding 16 give 516.
        location[0] = location[0] + anchorView.getWidth() - getPopupWidth() + padding.left;
        // y = anchor top + half its height − top padding; for example, top 300, height 60 and
        // padding 16 give 314.
        location[1] = location[1] + anchorView.getHeight() / 2 - padding.top;
        return location;
    }

    /**
     * Receives the ids this menu forwards: change_category, lock, unlock and delete.
     */
    public interface OptionSelectListener
    {
        void onOptionSelected(int id, Note note);
    }
}
