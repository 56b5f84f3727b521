/*
 * Reads the text of the first item on the system clipboard, and tracks whether a given text
 * differs from the last one seen by keeping its hash in NotePreferences. getClipText fetches the
 * clipboard service lazily on first use. copyIfChanged never touches the clipboard; it only
 * compares and updates the stored hash.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.helper.NotePreferences;

public final class ClipboardHelper {

    private Context context;
    private ClipboardManager clipboardManager;

    public ClipboardHelper(Context context) {
        this.context = context;
    }

    /**
     * The service is looked up once and cached. Later calls reuse it, or retry the lookup while it
     * is still null.
     */
    private ClipboardManager getClipboardManager() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        return clipboardManager;
    }

    /**
     * Returns false for null, or for text whose String.hashCode equals the stored hash. Otherwise
     * it stores the new hash, so a second call with the same text returns false. Two different
     * texts with equal hashes also count as unchanged.
     */
    public boolean copyIfChanged(CharSequence text) {
        if (text == null)
            return false;
        NotePreferences notePreferences = NotePreferences.getInstance();
        int oldCode = notePreferences.getClipboardContentHashcode();
        String s = text.toString();
        int newCode = s.hashCode();
        if (newCode == oldCode)
            return false;
        notePreferences.setClipboardContentHashcode(newCode);
        return true;
    }

    /**
     * Any exception from the clipboard is printed and swallowed, giving null. Null also comes back
     * when the service or clip is missing or the clip has no items.
     */
    public CharSequence getClipText() {
        try {
            ClipboardManager clipboard = getClipboardManager();
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    return item.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
