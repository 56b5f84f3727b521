package app.emoji2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

import util.Logger2;

public class EmojiSpanProcessor {
    private volatile static EmojiSpanProcessor instance;

    public static EmojiSpanProcessor getInstance() {
        if (instance == null) {
            synchronized (EmojiSpanProcessor.class) {
                if (instance == null) {
                    instance = new EmojiSpanProcessor();
                }
            }
        }
        return instance;
    }

    public CharSequence addEmojis(Context context, CharSequence text) {
        return addEmojisInRange(context, text, 0, text == null ? 0 : text.length());
    }

    /**
     * length is an exclusive end index, not a count. It requires 0 <= start < length <=
     * text.length(). Null text returns "", and any failure returns text unchanged.
     */
    public CharSequence addEmojisInRange(Context context, CharSequence text, int start, int length) {
        if (context == null || text == null || text.length() == 0) {
            return text == null ? "" : text;
        }
        if (start < 0 || start >= length || length > text.length()) {
            return text;
        }
        try {
            return spanEmojis(context, text, start, length);
        } catch (Exception e) {
            return text;
        }
    }

    private CharSequence spanEmojis(Context context, CharSequence text, int start, int length) {
        Spannable spannable = null;
        CharSequence result = text;
        Map<String, Integer> existingSpans = new HashMap<>();

        // Check for existing EmojiSpans in the Spannable
        if (text instanceof Spannable) {
            spannable = (Spannable) text;
            // Existing spans are keyed by "start:end" so a repeated pass does not stack a second
            // span with the same resource on the same range.
            EmojiSpan[] emojiSpans = spannable.getSpans(start, length, EmojiSpan.class);
            if (emojiSpans != null && emojiSpans.length > 0) {
                for (EmojiSpan span : emojiSpans) {
                    int spanStart = spannable.getSpanStart(span);
                    int spanEnd = spannable.getSpanEnd(span);
                    existingSpans.put(spanStart + ":" + spanEnd, span.getEmojiResId());
                }
            }
        }

        int codePoint = Character.codePointAt(text, start);
        EmojiNode rootNode = EmojiTreeBuilder.getRootNode();
        EmojiNode currentNode = rootNode, childNode = null;
        int offset = start, startIndex = offset;

        // Greedy longest match. Example: with sequences A and A B in the tree, text "A B C" spans
        // A B, then C is tried from the root. A miss at match start skips one code point. A miss
        // after a partial match emits the span if the node ends an emoji, then retries the same
        // code point from the root without advancing; otherwise it emits the last complete match
        // and retries from the end of that match.
        EmojiNode lastMatchNode = null;
        int lastMatchEnd = -1;
        while (offset < length) {
            int count = Character.charCount(codePoint);
            // nothing matched yet since the current match attempt began
            boolean reachStart = offset == startIndex;
            childNode = currentNode.getChild(codePoint);

            if (childNode == null) {
                if (reachStart) {
                    offset += count;
                    if (offset < length) {
                        codePoint = Character.codePointAt(text, offset);
                    }
                } else if (lastMatchNode != null) {
                    // The last complete match, which is the current node when that ends an emoji.
                    // The copy is made lazily, so a String input returns a new
                    // SpannableStringBuilder. A Spannable input gets its spans added in place.
                    if (spannable == null) {
                        spannable = new SpannableStringBuilder(text);
                    }
                    addEmojiSpan(context, spannable, startIndex, lastMatchEnd, lastMatchNode, existingSpans);
                    offset = lastMatchEnd;
                    codePoint = Character.codePointAt(text, offset);
                }
                currentNode = rootNode;
                startIndex = offset;
                lastMatchNode = null;
            } else {
                currentNode = childNode;
                offset += count;
                if (currentNode.hasResId()) {
                    lastMatchNode = currentNode;
                    lastMatchEnd = offset;
                }

                if (offset < length) {
                    codePoint = Character.codePointAt(text, offset);
                } else if (lastMatchNode != null) {
                    if (spannable == null) {
                        spannable = new SpannableStringBuilder(text);
                    }
                    addEmojiSpan(context, spannable, startIndex, lastMatchEnd, lastMatchNode, existingSpans);
                    // A match that ends before the text does is followed by a retry from its end.
                    if (lastMatchEnd < length) {
                        offset = lastMatchEnd;
                        codePoint = Character.codePointAt(text, offset);
                        currentNode = rootNode;
                        startIndex = offset;
                        lastMatchNode = null;
                    }
                }
            }
        }

        return spannable != null ? spannable : result;
    }

    private void addEmojiSpan(Context context, Spannable spannable, int start, int end, EmojiNode node, Map<String, Integer> existingSpans) {
        try {
            String spanKey = start + ":" + end;
            Integer existingResId = existingSpans.get(spanKey);

            // Skips only when the same resource already spans exactly this range.
            if (existingResId == null || existingResId != node.getResId()) {
                Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), node.getResId(), null);
                // A resource that yields no drawable adds no span.
                if (drawable != null) {
                    spannable.setSpan(new EmojiSpan(drawable, node.getResId()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            Logger2.error("myout", "addEmoji.err = " + e.toString());
        }
    }
}
