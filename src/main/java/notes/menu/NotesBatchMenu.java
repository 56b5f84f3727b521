/*
 * Menu of batch actions for selected notes, built from a private copy of the selection. Archive
 * and favorite flip to their un- forms when NoteActions reports that all notes already have that
 * state. Send, make a copy and home screen appear only when exactly one note is selected. Choosing
 * an item dismisses the menu and passes its id and anchor to itemClickListener, or shows a toast
 * when the selection is empty.
 */
package notes.menu;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import app.helper.NoteActions;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import ui.dialog.ThemedItemList;

public class NotesBatchMenu extends ThemedItemList<BaseActivity>
{
    private List<Note> notes;

    public NotesBatchMenu(BaseActivity activity, List<Note> notes)
    {
        super(activity, false);
        // Copying means later adds or removals in the caller's list do not change which entries
        // this menu built or its emptiness check.
        this.notes = new ArrayList<>(notes);
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.item(R.string.delete).setIcon(R.drawable.vector_menu_delete));
        if (NoteActions.allArchived(notes))
        {
            menuItems.add(MenuItem2.item(R.string.unarchive).setIcon(R.drawable.vector_menu_archived));
        }
        else
        {
            menuItems.add(MenuItem2.item(R.string.archive).setIcon(R.drawable.vector_menu_archive));
        }
        menuItems.add(MenuItem2.item(R.string.color).setIcon(R.drawable.vector_menu_color));
        // Send is an entry rather than an item, and is offered only for a single note.
        if (notes.size() == 1)
        {
            menuItems.add(MenuItem2.entry(R.string.send).setIcon(R.drawable.vector_menu_send));
        }
        if (NoteActions.allFavorite(notes))
        {
            menuItems.add(MenuItem2.item(R.string.unfavorite).setIcon(R.drawable.vector_menu_favorited));
        }
        else
        {
            menuItems.add(MenuItem2.item(R.string.favorite).setIcon(R.drawable.vector_menu_favorite));
        }
        if (notes.size() == 1)
        {
            menuItems.add(MenuItem2.item(R.string.make_a_copy).setIcon(R.drawable.vector_menu_copy));
            menuItems.add(MenuItem2.item(R.string.home_screen).setIcon(R.drawable.vector_menu_home_screen));
        }
        return menuItems;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        dismiss();
        // The empty check comes after dismiss, so an empty selection still closes the menu before
        // the toast.
        if (notes.isEmpty())
        {
            ToastUtils.show(activity, R.string.batch_choice_empty_list);
            return;
        }
        // Without a listener the selection is dropped after dismissing.
        if (itemClickListener != null)
        {
            itemClickListener.onItemClick(menuItem.getId(), anchorView);
        }
    }
}
