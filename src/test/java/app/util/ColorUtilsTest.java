package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilsTest {

    @Test
    public void darknessFollowsWeightedBrightness() {
        assertTrue(ColorUtils.isDark(0xFF000000));
        assertTrue(ColorUtils.isLightColor(0xFFFFFFFF));
        // Pure blue is dark and pure yellow light, though each has one full channel.
        assertTrue(ColorUtils.isDark(0xFF0000FF));
        assertFalse(ColorUtils.isDark(0xFFFFFF00));
    }
}
