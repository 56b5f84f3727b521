package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {

    @Test
    public void toastFromBackgroundThreadShowsOnMainLooper() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(context, "saved");
            }
        });
        worker.start();
        worker.join();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
