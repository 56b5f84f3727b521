/*
 * Checks that addEmojis puts an EmojiSpan over each emoji in typed text, covering exactly its
 * characters and carrying the app's drawable for it, while plain words and punctuation get none.
 */
package app.emoji2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiSpanProcessorTest {

    @Test
    public void emojiInTypedTextBecomeEmojiSpans() {
        // A keyboard heart with its presentation selector, a pizza, a thumbs up with a skin tone
        // and one of the app's own emoji.
        String typed = "I \u2764\ufe0f \ud83c\udf55 ok \ud83d\udc4d\ud83c\udffd \ud83f\udfba!";
        Spanned text = (Spanned) EmojiSpanProcessor.getInstance().addEmojis(RuntimeEnvironment.getApplication(), typed);
        EmojiSpan[] spans = text.getSpans(0, text.length(), EmojiSpan.class);
        assertEquals(4, spans.length);
        // Each row is start, end and drawable id; offsets count UTF-16 chars, so "I " puts the
        // first span at 2, and the thumbs up with its skin tone covers four chars, 11 to 15, where
        // each of the others covers two.
        int[][] expected = {
                {2, 4, R.drawable.emo_normal_17},
                {5, 7, R.drawable.emo_food_05},
                {11, 15, R.drawable.emo_normal_08},
                {16, 18, R.drawable.emo_christmas_02},
        };
        // The spans are sorted by start so they line up with the rows of expected.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text.getSpanStart(spans[i]));
            assertEquals(expected[i][1], text.getSpanEnd(spans[i]));
            assertEquals(expected[i][2], spans[i].getEmojiResId());
        }
    }
}
