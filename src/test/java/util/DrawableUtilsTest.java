package util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableUtilsTest {
    private static final int ENABLED = android.R.attr.state_enabled;
    private static final int SELECTED = android.R.attr.state_selected;

    @Test
    public void colorListPicksColourPerState() {
        ColorStateList list = DrawableUtils.createColorStateList(0xFF111111, 0xFF222222, 0xFF333333);
        assertEquals(0xFF111111, list.getColorForState(new int[]{ENABLED}, 0));
        assertEquals(0xFF222222, list.getColorForState(new int[]{ENABLED, SELECTED}, 0));
        assertEquals(0xFF222222, list.getColorForState(new int[]{ENABLED, android.R.attr.state_checked}, 0));
        assertEquals(0xFF333333, list.getColorForState(new int[]{SELECTED}, 0));
    }

    @Test
    public void stateDrawableShowsSelectedDrawableWhenSelected() {
        ColorDrawable normal = new ColorDrawable(0xFF111111);
        ColorDrawable selected = new ColorDrawable(0xFF222222);
        StateListDrawable drawable = DrawableUtils.createStateListDrawable(normal, selected, null);
        drawable.setState(new int[]{ENABLED, SELECTED});
        assertEquals(selected, drawable.getCurrent());
        drawable.setState(new int[]{ENABLED});
        assertEquals(normal, drawable.getCurrent());
    }
}
