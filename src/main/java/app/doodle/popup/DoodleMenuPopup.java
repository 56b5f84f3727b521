/*
 * Builds the doodle screen's menu list: attachment and background always, and download, share and
 * erase-all when editable, with delete only if also deletable. A chosen item closes the list and
 * passes its string resource id and the anchor view to the item click listener, if one is set.
 */
package app.doodle.popup;

import com.prisario.richeditorlibrary.activity.DoodleActivity;

import java.util.ArrayList;
import java.util.List;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import ui.dialog.ThemedItemList;

public class DoodleMenuPopup extends ThemedItemList<DoodleActivity> {
    private boolean editable;
    private boolean deletable;

    public DoodleMenuPopup(DoodleActivity activity, boolean editable, boolean deletable) {
        super(activity, false);
        this.editable = editable;
        this.deletable = deletable;
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems() {
        ArrayList<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.item(R.string.attachment));
        items.add(MenuItem2.item(R.string.background));
        if (editable) {
            if (deletable) {
                items.add(MenuItem2.item(R.string.delete));
            }
            items.add(MenuItem2.item(R.string.draw_download));
            items.add(MenuItem2.item(R.string.share));
            items.add(MenuItem2.item(R.string.eraser_all));
        }
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 item) {
        dismiss();
        // Without a listener, a selection only closes the list.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item.getId(), anchorView);
        }
    }
}
