package utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DensityUtilsTest {

    @Test
    public void dpScalesByDensityAndTruncates() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(16, DensityUtils.dp2px(context, 8));
        assertEquals(2, DensityUtils.dp2px(context, 1.3f));
        assertEquals(2.6f, DensityUtils.dpToPxF(context, 1.3f), 0.001f);
    }

    @Test
    public void spAndBackFollowFontScale() {
        Context context = RuntimeEnvironment.getApplication();
        context.getResources().getConfiguration().fontScale = 1.5f;
        context.getResources().updateConfiguration(context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        assertEquals(30, DensityUtils.sp2px(context, 10));
        assertEquals(10f, DensityUtils.pxToSp(context, 30), 0.001f);
    }
}
