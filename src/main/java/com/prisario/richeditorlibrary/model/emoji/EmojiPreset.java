package com.prisario.richeditorlibrary.model.emoji;

/**
 * An emoji the app draws itself: its drawable and the text it stands for. A custom emoji uses a
 * code point no font has, so only this app shows it.
 */
public class EmojiPreset {
    private final int emojiResId;
    private final String unicode;
    private final boolean custom;

    public EmojiPreset(int emojiResId, String unicode) {
        this(emojiResId, unicode, false);
    }

    public EmojiPreset(int emojiResId, String unicode, boolean custom) {
        this.emojiResId = emojiResId;
        this.unicode = unicode;
        this.custom = custom;
    }

    public int getEmojiResId() {
        return emojiResId;
    }

    public String getUnicode() {
        return unicode;
    }

    public boolean isCustom() {
        return custom;
    }
}
