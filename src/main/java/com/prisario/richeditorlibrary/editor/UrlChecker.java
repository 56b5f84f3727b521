package com.prisario.richeditorlibrary.editor;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises e-mail addresses, web addresses and phone numbers, and marks them in a text as links.
 * The marks are not saved with the note; they are made again each time a row is shown.
 */
public class UrlChecker {

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text).matches();
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("\\+?[0-9][0-9\\-()]{5,18}[0-9]");
    }

    /**
     * Marks each match of the three patterns in text (e-mail first; a later match that overlaps an
     * earlier link is skipped) and returns text.
     */
    public static SpannableStringBuilder addLinkSpans(SpannableStringBuilder text, String emailRegex, String phoneRegex, String urlRegex) {
        if (text == null || text.length() == 0) {
            return text;
        }
        String[] regexes = {emailRegex, urlRegex, phoneRegex};
        for (String regex : regexes) {
            Matcher matcher = Pattern.compile(regex).matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                if (start < end && text.getSpans(start, end, LinkSpan.class).length == 0) {
                    text.setSpan(new LinkSpan(matcher.group()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return text;
    }

    /**
     * A recognised link; taps are handled by ExtraMovementMethod.
     */
    public static class LinkSpan extends CharacterStyle implements UpdateAppearance {
        private final String link;

        public LinkSpan(String link) {
            this.link = link;
        }

        public String getLink() {
            return link;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(true);
        }
    }
}
