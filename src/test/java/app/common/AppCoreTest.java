package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCoreTest {

    @Test
    public void topActivityIsTheNewestStillAlive() {
        AppCore.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create();
        assertSame(second.get(), AppCore.getInstance().getTopActivity());

        second.destroy();
        assertSame(first.get(), AppCore.getInstance().getTopActivity());
        assertEquals(1, AppCore.getInstance().getActivityList().size());
    }
}
