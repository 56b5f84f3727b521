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
public class UrlUtilsTest {

    @Test
    public void acceptsWebAddressesWithOrWithoutScheme() {
        assertTrue(UrlUtils.isValidUrl("https://example.com/a?b=1"));
        assertTrue(UrlUtils.isValidUrl("example.com"));
        assertFalse(UrlUtils.isValidUrl("two words"));
        assertFalse(UrlUtils.isValidUrl(""));
    }
}
