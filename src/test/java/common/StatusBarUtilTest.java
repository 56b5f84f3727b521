package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusBarUtilTest {

    @Test
    public void updateColoursBarsAndSetsIconShades() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        StatusBarUtil.update(activity, true, 0x11223344, false, 0x55667788);
        int flags = window.getDecorView().getSystemUiVisibility();
        assertEquals(0x11223344, window.getStatusBarColor());
        assertEquals(0x55667788, window.getNavigationBarColor());
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals(0, flags & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
