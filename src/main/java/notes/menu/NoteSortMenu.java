/*
 * Lets the user choose how one note list is sorted and stores the choice as an integer under a key
 * derived from the list's fragment type. getSortKey picks the key, buildMenuItems reads it to
 * check the current order, and onItemSelected maps the chosen entry back to its number, saves it
 * and has the fragment reload. Entries are keyed by their title string resources, and getSortMode
 * must map each of them to the same number sortItem was given.
 */
package notes.menu;

import java.util.ArrayList;
import java.util.List;

import app.helper.NotePreferences;
import app.helper.WidgetIntents;
import app.notes.ui.ArchiveNoteFragment;
import app.notes.ui.FavoriteNotesFragment;
import app.notes.ui.FolderNotesFragment;
import app.notes.ui.NoteListFragment;
import app.notes.ui.ReminderNoteFragment;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import ui.dialog.ThemedItemList;

/**
 * Sort order of one list, saved under that list's key and read back by NoteSorter.sortNotes:
 * 0/1 modified oldest/newest first, 2/3 created oldest/newest first, 4 reminder time, 5 custom
 * (the order dragged by hand, offered where notes can be dragged). The current order is checked.
 */
public class NoteSortMenu extends ThemedItemList<BaseActivity>
{
    private final NoteListFragment fragment;
    /**
     * Computed once, so a menu keeps using the key of the list it was opened from.
     */
    private final String sortKey;

    public NoteSortMenu(BaseActivity activity, NoteListFragment fragment)
    {
        super(activity, true);
        this.fragment = fragment;
        this.sortKey = getSortKey(fragment);
        init();
    }

    /**
     * Folder lists share the folder key except the all-notes list; the other lists have their own.
     */
    public static String getSortKey(NoteListFragment fragment)
    {
        if (fragment instanceof FolderNotesFragment)
        {
            // The all-notes folder list uses the same key as any list type not matched below.
            return ((FolderNotesFragment) fragment).isAllNotesType() ? "key_sort_by_all" : "key_sort_by_folder";
        }
        if (fragment instanceof FavoriteNotesFragment)
        {
            return "key_sort_by_favorite";
        }
        if (fragment instanceof ReminderNoteFragment)
        {
            return "key_sort_by_reminder";
        }
        if (fragment instanceof ArchiveNoteFragment)
        {
            return "key_sort_by_archive";
        }
        // Any other list type falls back to the all-notes key.
        return "key_sort_by_all";
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        int current = NotePreferences.getInstance().getInt(sortKey);
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.header(R.string.sort_by));
        // Entries are listed newest first, so their numbers appear in the order 1, 0, 3, 2.
        items.add(sortItem(R.string.sort_modified_newest, 1, current));
        items.add(sortItem(R.string.sort_modified_oldest, 0, current));
        items.add(sortItem(R.string.sort_created_newest, 3, current));
        items.add(sortItem(R.string.sort_created_oldest, 2, current));
        if (fragment instanceof ReminderNoteFragment)
        {
            items.add(sortItem(R.string.sort_reminder_time, 4, current));
        }
        if (fragment instanceof FolderNotesFragment)
        {
            // Custom order, 5, is offered only in folder lists.
            items.add(sortItem(R.string.sort_custom, 5, current));
        }
        return items;
    }

    private static MenuItem2 sortItem(int titleRes, int sortMode, int current)
    {
        // Only the entry whose number equals the saved one is checked. A saved number with no
        // entry in this list, such as 4 outside the reminder list, checks nothing.
        return MenuItem2.item(titleRes).setSelected(sortMode == current);
    }

    static int getSortMode(int itemId)
    {
        if (itemId == R.string.sort_modified_newest)
        {
            return 1;
        }
        if (itemId == R.string.sort_modified_oldest)
        {
            return 0;
        }
        if (itemId == R.string.sort_created_newest)
        {
            return 3;
        }
        if (itemId == R.string.sort_created_oldest)
        {
            return 2;
        }
        if (itemId == R.string.sort_reminder_time)
        {
            return 4;
        }
        // Any id not matched above, the custom entry included, maps to 5.
        return 5;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        dismiss();
        int sortMode = getSortMode(menuItem.getId());
        // Choosing the current order saves nothing and does not reload.
        if (NotePreferences.getInstance().getInt(sortKey) == sortMode)
        {
            return;
        }
        NotePreferences.getInstance().setInt(sortKey, sortMode);
        // The list widgets show folders in the folder orders.
        if (fragment instanceof FolderNotesFragment)
        {
            WidgetIntents.notifyListWidgetUpdate(activity);
        }
        // Type 1 reloads and scrolls back to the top.
        fragment.onRefreshed(1);
    }
}
