/*
 * Turns a string into space-separated code points in hex, stepping by whole code points so a
 * surrogate pair gives one entry. %04X pads to at least four digits, so "A" gives U+0041.
 */
package app.emoji2;

/**
 * Writes text as its code points for logs, e.g. "U+2764 U+FE0F".
 */
public class UnicodeFormatter {

    public static String format(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        int offset = 0;
        while (offset < text.length()) {
            int codePoint = text.codePointAt(offset);
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("U+%04X", codePoint));
            // A supplementary character takes two chars, so the offset moves by 2 for it and by 1
            // otherwise.
            offset += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
