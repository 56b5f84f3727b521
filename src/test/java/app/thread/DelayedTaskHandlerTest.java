/*
 * Checks that DelayedTaskHandler replaces a pending task when a new one is posted under the same
 * key, even when the pending task was posted from inside the previous run for that key. Time is
 * advanced by hand on the main looper.
 */
package app.thread;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayedTaskHandlerTest {

    @Test
    public void aKeyPostedAgainByItsOwnRunIsStillReplacedByTheNextPost() {
        final List<String> ran = new ArrayList<>();
        DelayedTaskHandler.postTask("save", () -> {
            ran.add("first");
            DelayedTaskHandler.postTask("save", () -> ran.add("second"), 100);
        }, 100);
        // After 100 ms "first" runs and posts "second" under the same key, due 100 ms later.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Posted before "second" is due, so "third" takes its place and is the only task left to
        // run.
        DelayedTaskHandler.postTask("save", () -> ran.add("third"), 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Had the post from inside the run escaped replacement, "second" would appear in this list
        // as well.
        assertEquals(Arrays.asList("first", "third"), ran);
    }
}
