/*
 * Walks each text row one code point at a time, using a small state machine for word boundaries.
 * It passes three totals to wordInfo.update: words, characters without whitespace, and characters
 * including spaces. Line breaks count in neither character total. Non-text rows and rows with null
 * text are skipped, and a null list yields zeros.
 */
package com.prisario.richeditorlibrary.editor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.WordInfo;

import java.util.List;

/**
 * Counts the words and characters of a note's text rows (title included). A run of letters or
 * digits is one word, and so is each Chinese or Japanese character. Characters are code
 * points, so an emoji counts once.
 */
public class WordInfoParser {

    public static void parse(WordInfo wordInfo, List<DataEntity> entities) {
        int words = 0;
        int chars = 0;
        int charsWithSpace = 0;
        if (entities != null) {
            for (DataEntity entity : entities) {
                String text = entity.getText();
                if (!entity.isText() || text == null) {
                    continue;
                }
                // Reset for each row, so a word never runs across two rows.
                boolean inWord = false;
                int i = 0;
                while (i < text.length()) {
                    int codePoint = text.codePointAt(i);
                    // Advancing by charCount keeps a surrogate pair together: an emoji is two
                    // chars but one step.
                    i += Character.charCount(codePoint);
                    if (codePoint == '\n' || codePoint == '\r') {
                        inWord = false;
                        continue;
                    }
                    charsWithSpace++;
                    // Whitespace counts only in charsWithSpace and ends the current word.
                    if (Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint)) {
                        inWord = false;
                        continue;
                    }
                    chars++;
                    // Each ideograph is a word by itself and breaks a running word: "ab中cd" gives
                    // 3.
                    if (isIdeograph(codePoint)) {
                        words++;
                        inWord = false;
                    } else if (Character.isLetterOrDigit(codePoint)) {
                        if (!inWord) {
                            words++;
                        }
                        inWord = true;
                    } else if (!(inWord && (codePoint == '\'' || codePoint == '\u2019' || codePoint == '-'))) {
                        inWord = false;
                    }
                }
            }
        }
        wordInfo.update(words, chars, charsWithSpace);
    }

    /**
     * Extension B lies outside the basic plane and is reached only because codePointAt combines
     * surrogate pairs.
     */
    private static boolean isIdeograph(int codePoint) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA;
    }
}
