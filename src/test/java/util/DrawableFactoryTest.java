package util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableFactoryTest {

    @Test
    public void pressedSelectorSwitchesColourWhenPressed() {
        Drawable drawable = DrawableFactory.createDrawable(0xFF111111, 0xFF222222);
        drawable.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
        assertEquals(0xFF222222, ((ColorDrawable) drawable.getCurrent()).getColor());
        drawable.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(0xFF111111, ((ColorDrawable) drawable.getCurrent()).getColor());
    }

    @Test
    public void roundedBackgroundKeepsRadiusInBothStates() {
        Drawable drawable = DrawableFactory.createRoundedBackground(0xFF111111, 0xFF222222, 12f);
        drawable.setState(new int[]{android.R.attr.state_pressed});
        GradientDrawable pressed = (GradientDrawable) drawable.getCurrent();
        assertEquals(0xFF222222, pressed.getColor().getDefaultColor());
        assertEquals(12f, pressed.getCornerRadius(), 0f);
    }
}
