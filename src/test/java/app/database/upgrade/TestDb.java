package app.database.upgrade;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.common.AppCore;
import app.helper.NotePreferences;
import app.util.EventBus;
import app.util.ClickThrottle;

/**
 * Gives each test a fresh notes database: the shared singletons still point at the previous
 * test's application, so they are dropped and AppCore is given this test's application.
 */
public final class TestDb {

    private TestDb() {
    }

    public static Context reset() throws Exception {
        dropSingleton(AppCore.class);
        dropSingleton(DatabaseManager.class);
        dropSingleton(NotePreferences.class);
        // screens left open by earlier tests stay subscribed to the old bus
        dropSingleton(EventBus.class);
        // the click throttle's last tap may lie ahead of this test's new clock
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, Long.MIN_VALUE / 2);
        Application app = RuntimeEnvironment.getApplication();
        AppCore.getInstance().init(app);
        return app;
    }

    /**
     * Drops a static cache that a class fills once per process (and so keeps across tests).
     */
    public static void dropStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static void dropSingleton(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
