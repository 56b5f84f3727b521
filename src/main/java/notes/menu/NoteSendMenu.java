/*
 * Builds the send list for one note from its parsed content and sends it the chosen way. Text and
 * PDF are always offered; picture, video and recording entries appear only when the content holds
 * at least one entity of that kind. For a note locked by date or label with allowLock false, a
 * choice first registers a result listener and starts the verification screen. The note is sent
 * only after verification returns success; in every other case it is sent at once.
 */
package notes.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import app.helper.NotePlainTextEditor;
import app.util.ShareUtils;

import net.calrorex.notes.activity.LockVerifyActivity;
import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import menu.MenuItem2;

import notes.share.NoteSharer;

import ui.dialog.ThemedItemList;

/**
 * Sends one note from a list: as text or PDF, or its pictures, videos or recordings when it has
 * any. A locked note is verified first unless allowLock says the list is already unlocked.
 */
public class NoteSendMenu extends ThemedItemList<BaseActivity>
{
    /**
     * Request code passed to the verification screen and matched in the result listener.
     */
    static final int REQUEST_VERIFY = 30007;

    private final Note note;
    private final boolean allowLock;
    /**
     * Parsed once in the constructor, before init() builds the entries. It is reused both to
     * choose the entries and as the content the picture, video and recording shares send.
     */
    private final List<DataEntity> entities;

    public NoteSendMenu(BaseActivity activity, Note note, boolean allowLock)
    {
        this(activity, note, allowLock, false);
    }

    public NoteSendMenu(BaseActivity activity, Note note, boolean allowLock, boolean showCheckLabel)
    {
        super(activity, showCheckLabel);
        this.note = note;
        this.allowLock = allowLock;
        this.entities = NoteRawJsonUtil.fromJson(note.getData());
        init();
    }

    @Override
    protected List<MenuItem2> buildMenuItems()
    {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.header(R.string.send_as));
        items.add(MenuItem2.item(R.id.menu_send_as_text).setTitle(getStringById(R.string.send_text)).setIcon(R.drawable.vector_menu_send_text));
        items.add(MenuItem2.item(R.id.menu_send_as_pdf).setTitle(getStringById(R.string.pdf)).setIcon(R.drawable.vector_menu_send_as_pdf));
        // Each flag turns true if any entity is of that kind. For example, one picture and one
        // recording add the picture and recording entries but not the video one.
        boolean hasImage = false, hasVideo = false, hasAudio = false;
        for (DataEntity entity : entities)
        {
            hasImage |= entity.isImage();
            hasVideo |= entity.isVideo();
            hasAudio |= entity.isAudio();
        }
        if (hasImage)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_image).setTitle(getStringById(R.string.send_image)).setIcon(R.drawable.vector_menu_send_picture));
        }
        if (hasVideo)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_video).setTitle(getStringById(R.string.send_video)).setIcon(R.drawable.vector_menu_send_video));
        }
        if (hasAudio)
        {
            items.add(MenuItem2.item(R.id.menu_send_as_audio).setTitle(getStringById(R.string.send_audio)).setIcon(R.drawable.vector_menu_send_audio));
        }
        return items;
    }

    @Override
    protected void onItemSelected(MenuItem2 menuItem)
    {
        dismiss();
        // Kept final so the result listener can send with it later.
        final int itemId = menuItem.getId();
        // A lock date above zero or a locked label counts as locked.
        boolean locked = note.getLockDate() > 0 || note.isLabelLocked();
        if (locked && !allowLock)
        {
            // The one-shot listener runs the send once the note's password is verified.
            activity.setResultListener(new BaseActivity.ActivityResultListener()
            {
                @Override
                public boolean onResult(int requestCode, int resultCode, Intent data)
                {
                    if (requestCode != REQUEST_VERIFY)
                    {
                        // Returns false for results of other request codes, marking them as not
                        // handled here.
                        return false;
                    }
                    if (resultCode == Activity.RESULT_OK)
                    {
                        send(itemId);
                    }
                    // A cancelled or failed verification is still taken as handled and sends
                    // nothing.
                    return true;
                }
            });
            LockVerifyActivity.launch(activity, REQUEST_VERIFY);
            return;
        }
        send(itemId);
    }

    private void send(int itemId)
    {
        // An id matching no entry sends nothing.
        if (itemId == R.id.menu_send_as_text)
        {
            String body = new NotePlainTextEditor(activity, note).buildPlainText().toString();
            // Title and body are joined by a newline, so "Shop" and "milk" give "Shop\nmilk"; with
            // an empty title only the body is sent.
            ShareUtils.shareText(activity, TextUtils.isEmpty(note.getTitle()) ? body : note.getTitle() + "\n" + body);
        }
        else if (itemId == R.id.menu_send_as_pdf)
        {
            NoteSharer.sharePdf(activity, note);
        }
        else if (itemId == R.id.menu_send_as_image)
        {
            NoteSharer.shareImages(activity, entities);
        }
        else if (itemId == R.id.menu_send_as_video)
        {
            NoteSharer.shareVideos(activity, entities);
        }
        else if (itemId == R.id.menu_send_as_audio)
        {
            NoteSharer.shareAudio(activity, entities);
        }
    }
}
