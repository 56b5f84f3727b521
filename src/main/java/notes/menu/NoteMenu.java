/*
 * Shows three fixed entries for a list of notes and acts on the chosen one: start batch selection
 * in the given fragment, or open the restore or delete dialog for the whole list. The menu closes
 * before acting, and an empty list only shows a message.
 */
package notes.menu;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;
import app.notes.ui.NoteListFragment;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import ui.dialog.ThemedItemList;
import ui.dialog2.NoteDialogs;

/**
 * The trash list's "more" menu: start selecting, restore every note or delete every note for good.
 */
public class NoteMenu extends ThemedItemList<BaseActivity>
{
    private final NoteListFragment fragment;
    private final List<Note> notes;

    public NoteMenu(BaseActivity activity, NoteListFragment fragment, List<Note> notes)
    {
        super(activity, false);
        this.fragment = fragment;
        this.notes = notes;
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        // Each entry is keyed by its title string resource, which onItemSelected switches on.
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.item(R.string.select).setIcon(R.drawable.vector_menu_edit));
        items.add(MenuItem2.item(R.string.restore_all).setIcon(R.drawable.vector_menu_restore));
        items.add(MenuItem2.item(R.string.delete_all).setIcon(R.drawable.vector_menu_delete));
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        // Dismissed first, so the menu is gone whether the choice acts or only shows the empty
        // message.
        dismiss();
        // Every entry needs at least one note in the trash.
        if (notes.isEmpty())
        {
            ToastUtils.show(activity, R.string.note_all_list_empty);
            return;
        }
        // An id matching none of the three entries does nothing.
        switch (menuItem.getId())
        {
            case R.string.select:
                fragment.setBatchMode(true, null);
                break;
            case R.string.restore_all:
                NoteDialogs.showRestoreNotesDialog(activity, notes, true);
                break;
            case R.string.delete_all:
                NoteDialogs.showDeleteNotesDialog(activity, notes, true);
                break;
        }
    }
}
