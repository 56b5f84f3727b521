/*
 * Two-entry popup menu over a note list. "Select" turns on batch mode in the given
 * NoteListFragment, or shows a toast when the list is empty. "Sort by" opens a NoteSortMenu at the
 * same anchor.
 */
package notes.menu;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import app.notes.ui.NoteListFragment;

import ui.dialog.ThemedItemList;

public class BatchSelectMenu extends ThemedItemList<BaseActivity>
{
    private List<Note> notes;
    private NoteListFragment selectionHelper;

    public BatchSelectMenu(BaseActivity activity, NoteListFragment selectionHelper, List<Note> notes)
    {
        super(activity, false);
        this.selectionHelper = selectionHelper;
        // The list is kept by reference, not copied, so the emptiness check at selection time sees
        // the list as it is then.
        this.notes = notes;
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.item(R.string.select).setIcon(R.drawable.vector_menu_edit));
        items.add(MenuItem2.entry(R.string.sort_by).setIcon(R.drawable.vector_menu_sort));
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        // Every selection closes this menu first, including an id that matches neither case.
        dismiss();
        switch (menuItem.getId())
        {
            case R.string.select:
                if (!notes.isEmpty())
                {
                    selectionHelper.setBatchMode(true, null);
                }
                else
                {
                    ToastUtils.show(activity, R.string.note_all_list_empty);
                }
                break;
            case R.string.sort_by:
                // A NoteSortMenu is built with the same fragment on each selection and anchored
                // where this menu was.
                new NoteSortMenu(activity, selectionHelper).show(anchorView);
                break;
        }
    }
}
