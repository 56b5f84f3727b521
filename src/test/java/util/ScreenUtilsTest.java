package util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenUtilsTest {

    @Test
    public void scaledWidthFollowsShortSideInLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        float density = activity.getResources().getDisplayMetrics().density;
        Configuration landscape = new Configuration();
        landscape.screenWidthDp = 800;
        landscape.screenHeightDp = 400;
        assertEquals((int) (400 * density * 0.9f), ScreenUtils.scaleWidth(activity, landscape, 0.9f));
    }
}
