package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Dialog2Test {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonWithListenerCallsItAndLeavesClosingToIt() {
        Dialog2.DialogBuilder builder = Dialog2.DialogBuilder.from(activity);
        builder.positiveText = "OK";
        final int[] which = {0};
        builder.positiveListener = (dialog, w) -> which[0] = w;
        Dialog2 dialog = Dialog2.show(activity, builder);

        findText(dialog.getWindow().getDecorView(), "OK").performClick();

        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerClosesTheDialog() {
        Dialog2.DialogBuilder builder = Dialog2.DialogBuilder.from(activity);
        builder.message = "Delete?";
        builder.negativeText = "Cancel";
        Dialog2 dialog = Dialog2.show(activity, builder);

        findText(dialog.getWindow().getDecorView(), "Cancel").performClick();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissByBuilderClosesOnlyTheDialogMadeFromIt() {
        Dialog2.DialogBuilder first = Dialog2.DialogBuilder.from(activity);
        first.title = "First";
        Dialog2.DialogBuilder second = Dialog2.DialogBuilder.from(activity);
        second.title = "Second";
        Dialog2 firstDialog = Dialog2.show(activity, first);
        Dialog2 secondDialog = Dialog2.show(activity, second);

        assertTrue(Dialog2.dismiss(first));

        assertFalse(firstDialog.isShowing());
        assertTrue(secondDialog.isShowing());
    }
}
