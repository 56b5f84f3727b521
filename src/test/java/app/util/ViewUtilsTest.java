/*
 * Tests two view helpers. The first enables or disables views recursively, but skips any view the
 * predicate matches together with its whole subtree. The second runs a callback only once the view
 * has been laid out.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.util.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilsTest {

    @Test
    public void setEnabledLeavesSkippedBranchAlone() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        final FrameLayout skipped = new FrameLayout(context);
        View insideSkipped = new View(context);
        View other = new View(context);
        skipped.addView(insideSkipped);
        root.addView(skipped);
        root.addView(other);

        // The predicate matches only the skipped frame. So root and other are disabled, while the
        // skipped frame and its child keep their default enabled state.
        ViewUtils.setEnabled(root, false, new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view == skipped;
            }
        });

        assertFalse(root.isEnabled());
        assertFalse(other.isEnabled());
        assertTrue(skipped.isEnabled());
        assertTrue(insideSkipped.isEnabled());
    }

    @Test
    public void doOnLayoutWaitsForLayout() {
        View view = new View(RuntimeEnvironment.getApplication());
        final boolean[] ran = {false};
        ViewUtils.doOnLayout(view, new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        // A new view has never been laid out, so the callback must still be pending.
        assertFalse(ran[0]);
        view.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        // The assertion follows directly with no looper idle, so the callback has to run
        // synchronously during this layout call.
        view.layout(0, 0, 10, 10);
        assertTrue(ran[0]);
    }
}
