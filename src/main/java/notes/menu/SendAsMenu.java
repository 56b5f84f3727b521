/*
 * Send-as menu for the note editor. A header comes first, then PDF, picture and text entries every
 * time, plus image, video and audio entries only when the matching constructor flag is true. Items
 * use R.id ids with titles set from separate string resources. Every selection dismisses the menu
 * and passes the id and anchor to NoteEditActivity.onOptionMenuClick.
 */
package notes.menu;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem2;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog.ThemedItemList;

public class SendAsMenu extends ThemedItemList<NoteEditActivity>
{
    private final boolean supportsImage;
    private final boolean supportsVideo;
    private final boolean supportsAudio;

    public SendAsMenu(NoteEditActivity activity, boolean supportsImage, boolean supportsVideo, boolean supportsAudio)
    {
        super(activity, false);
        this.supportsImage = supportsImage;
        this.supportsVideo = supportsVideo;
        this.supportsAudio = supportsAudio;
        // init() runs only after all three flags are assigned.
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.header(R.string.send_as));
        // These ids are R.id values, so onOptionMenuClick must match them against the same ids.
        items.add(MenuItem2.item(R.id.menu_send_as_pdf).setTitle(getStringById(R.string.pdf)).setIcon(R.drawable.vector_menu_send_as_pdf));
        items.add(MenuItem2.item(R.id.menu_send_as_picture).setTitle(getStringById(R.string.picture)).setIcon(R.drawable.vector_menu_send_as_picture));
        items.add(MenuItem2.item(R.id.menu_send_as_text).setTitle(getStringById(R.string.send_text)).setIcon(R.drawable.vector_menu_send_text));
        if (supportsImage)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_image).setTitle(getStringById(R.string.send_image)).setIcon(R.drawable.vector_menu_send_picture));
        }
        if (supportsVideo)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_video).setTitle(getStringById(R.string.send_video)).setIcon(R.drawable.vector_menu_send_video));
        }
        if (supportsAudio)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_audio).setTitle(getStringById(R.string.send_audio)).setIcon(R.drawable.vector_menu_send_audio));
        }
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        // The menu is dismissed before the activity handles the id.
        dismiss();
        activity.onOptionMenuClick(menuItem.getId(), anchorView);
    }
}
