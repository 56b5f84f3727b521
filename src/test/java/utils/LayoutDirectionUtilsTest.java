package utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutDirectionUtilsTest {

    @Test
    public void rightToLeftLocaleIsRtl() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(LayoutDirectionUtils.isRtl(withLocale(context, new Locale("ar"))));
        assertFalse(LayoutDirectionUtils.isRtl(withLocale(context, Locale.US)));
    }

    private static Context withLocale(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
