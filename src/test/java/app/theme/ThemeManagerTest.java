/*
 * Initialises AppCore with the test application and checks ThemeManager. Mode 1 is written to
 * shared preferences and gives dark theme colours. Applying LIGHT or DARK changes the text colour
 * reported by the AUTO01 background.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppCore;
import app.util.BackgroundItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeManagerTest {

    @Before
    public void setUp() {
        AppCore.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chosenModeIsStoredAndTurnsSurfacesDark() {
        ThemeManager.getInstance().setThemeMode(1);

        Context context = AppCore.getInstance().getContext();
        // Reads the raw preference; the fallback of -1 would show that nothing was stored under
        // that key.
        assertEquals(1, context.getSharedPreferences("theme_sp", Context.MODE_PRIVATE).getInt("key_theme_mode", -1));
        assertTrue(ThemeManager.getInstance().isDarkTheme());
        // Mode 1 gives a dark grey background with white primary text.
        assertEquals(0xFF202225, ThemeManager.getInstance().getTheme().getBackgroundColor());
        assertEquals(0xFFFFFFFF, ThemeManager.getInstance().getTheme().getPrimaryTextColor());
    }

    @Test
    public void autoCoverFollowsTheAppliedTheme() {
        ThemeManager.getInstance().applyTheme(ThemeManager.LIGHT);
        // AUTO01's text colour depends on the theme last applied: white after LIGHT and 0xFF333333
        // after DARK.
        assertEquals(0xFFFFFFFF, BackgroundItem.AUTO01.getTextColor());
        ThemeManager.getInstance().applyTheme(ThemeManager.DARK);
        assertEquals(0xFF333333, BackgroundItem.AUTO01.getTextColor());
    }
}
