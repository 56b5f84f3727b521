package app.emoji2;

import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import java.util.ArrayList;
import java.util.List;

import app.emoji.EmojiPresets;

/**
 * Other spellings of the preset emoji, one list per tab, so that emoji typed on a keyboard are
 * drawn like the ones picked from the panel: the base followed by the emoji presentation
 * selector U+FE0F, and for hands and people the base followed by a skin tone modifier. They feed
 * only the recognition tree, never the panel. Custom emoji have no other spelling.
 */
public class EmojiCategories {
    private static final String EMOJI_PRESENTATION = "\ufe0f";
    private static final int[] SKIN_TONE_BASES = {0x1F44D, 0x1F446, 0x1F385};
    private static final int SKIN_TONE_FIRST = 0x1F3FB;
    private static final int SKIN_TONE_LAST = 0x1F3FF;

    public static List<EmojiPreset> firstCategory() {
        return variantsOf(EmojiPresets.presetsForTab(0));
    }

    public static List<EmojiPreset> secondCategory() {
        return variantsOf(EmojiPresets.presetsForTab(1));
    }

    public static List<EmojiPreset> thirdCategory() {
        return variantsOf(EmojiPresets.presetsForTab(2));
    }

    public static List<EmojiPreset> fourthCategory() {
        return variantsOf(EmojiPresets.presetsForTab(3));
    }

    public static List<EmojiPreset> fifthCategory() {
        return variantsOf(EmojiPresets.presetsForTab(4));
    }

    private static List<EmojiPreset> variantsOf(List<EmojiPreset> presets) {
        List<EmojiPreset> variants = new ArrayList<>();
        for (EmojiPreset preset : presets) {
            String unicode = preset.getUnicode();
            if (preset.isCustom() || unicode == null || unicode.isEmpty()) {
                continue;
            }
            variants.add(new EmojiPreset(preset.getEmojiResId(), unicode + EMOJI_PRESENTATION));
            if (takesSkinTone(unicode.codePointAt(0))) {
                for (int tone = SKIN_TONE_FIRST; tone <= SKIN_TONE_LAST; tone++) {
                    variants.add(new EmojiPreset(preset.getEmojiResId(), unicode + new String(Character.toChars(tone))));
                }
            }
        }
        return variants;
    }

    private static boolean takesSkinTone(int codePoint) {
        for (int base : SKIN_TONE_BASES) {
            if (base == codePoint) {
                return true;
            }
        }
        return false;
    }
}
