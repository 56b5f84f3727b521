package app.event;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

/**
 * An emoji was tapped in the emoji panel; the editor inserts it at the cursor.
 */
public class EmojiInsertAction {

    public final EmojiPreset emoji;

    public EmojiInsertAction(EmojiPreset emoji) {
        this.emoji = emoji;
    }
}
