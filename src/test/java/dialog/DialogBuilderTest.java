package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void itemTapGoesToTheListenerWithItsPosition() {
        DialogBuilder.SheetBuilder builder = DialogBuilder.SheetBuilder.from(activity);
        builder.items = Arrays.asList("Daily", "Weekly", "Monthly");
        final int[] picked = {-1};
        builder.itemClickListener = (parent, view, position, id) -> picked[0] = position;
        Dialog2 dialog = DialogBuilder.show(activity, builder);
        ListView list = findList(dialog.getWindow().getDecorView());

        list.performItemClick(null, 2, 2);

        assertEquals(2, picked[0]);
    }

    @Test
    public void cancelButtonCancelsTheSheet() {
        DialogBuilder.SheetBuilder builder = DialogBuilder.SheetBuilder.from(activity);
        builder.items = Arrays.asList("Restore", "Delete");
        builder.negativeText = "Cancel";
        final boolean[] cancelled = {false};
        builder.cancelListener = dialog -> cancelled[0] = true;
        Dialog2 dialog = DialogBuilder.show(activity, builder);

        Dialog2Test.findText(dialog.getWindow().getDecorView(), "Cancel").performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
