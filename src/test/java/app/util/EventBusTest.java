/*
 * Tests the singleton event bus with a recording subscriber. A post from a worker thread must
 * reach the subscriber only after the main looper is drained, and it must be delivered on the main
 * thread. Theme changes from the theme manager, plain posts and refreshes must all reach the same
 * registered subscriber. Each test resets the singleton first and unregisters its recorder in a
 * finally block, so one test's subscriber never sees another test's traffic.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.database.upgrade.TestDb;
import theme.ThemeConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    /**
     * Records each callback's argument in call order. eventThread holds the thread of the latest
     * onEvent call, so the test can check where delivery ran.
     */
    private static class Recorder implements EventBus.Subscriber {
        final List<Object> events = new ArrayList<>();
        final List<Integer> refreshes = new ArrayList<>();
        final List<ThemeConfig> themes = new ArrayList<>();
        Thread eventThread;

        @Override
        public void onEvent(Object object) {
            events.add(object);
            eventThread = Thread.currentThread();
        }

        @Override
        public void onChanged(ThemeConfig themeConfig) {
            themes.add(themeConfig);
        }

        @Override
        public void onRefreshed(int subtype) {
            refreshes.add(subtype);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Resets the bus singleton before each test so that registrations from earlier tests do
        // not carry over.
        TestDb.dropSingleton(EventBus.class);
    }

    @Test
    public void postFromBackgroundThreadIsDeliveredOnMainLooper() throws InterruptedException {
        Recorder recorder = new Recorder();
        EventBus.getInstance().register(recorder);
        try {
            final Object event = new Object();
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(event);
                }
            });
            worker.start();
            worker.join();
            // The worker has finished posting, yet nothing has been delivered, which shows the
            // post is queued rather than called inline.
            assertEquals(0, recorder.events.size());

            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, recorder.events.size());
            assertSame(event, recorder.events.get(0));
            assertSame(Looper.getMainLooper().getThread(), recorder.eventThread);
        } finally {
            EventBus.getInstance().unregister(recorder);
        }
    }

    @Test
    public void themeChangesEventsAndRefreshesShareOneSubscriberList() {
        Recorder recorder = new Recorder();
        EventBus.getInstance().register(recorder);
        try {
            app.theme.ThemeManager.getInstance().notifyThemeListeners(app.theme.ThemeManager.LIGHT);
            EventBus.getInstance().post("event");
            EventBus.getInstance().refresh(2);
            // The refresh call with no argument is recorded as subtype 0, as the last assertion
            // checks.
            EventBus.getInstance().refresh();

            assertEquals(1, recorder.themes.size());
            assertSame(app.theme.ThemeManager.LIGHT, recorder.themes.get(0));
            assertEquals(1, recorder.events.size());
            assertEquals(2, recorder.refreshes.size());
            assertEquals(Integer.valueOf(2), recorder.refreshes.get(0));
            assertEquals(Integer.valueOf(0), recorder.refreshes.get(1));
        } finally {
            EventBus.getInstance().unregister(recorder);
        }
    }
}
