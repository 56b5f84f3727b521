package lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.AppCore;
import app.database.upgrade.TestDb;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLockManagerTest {

    @Test
    public void lockIsDueOnlyOnReturnFromBackgroundUnlessHandedOff() throws Exception {
        // The lock lives for the process: an earlier test's screens and application stay in it.
        TestDb.dropSingleton(AppLockManager.class);
        AppCore.getInstance().init(RuntimeEnvironment.getApplication());
        AppLockManager lock = AppLockManager.getInstance();
        Activity screen = Robolectric.buildActivity(Activity.class).get();
        lock.setEnabled(true);
        lock.setActive(true);
        lock.onActivityStarted(screen);

        // Moving between screens of a running app asks for nothing.
        lock.setActive(true);
        assertFalse(lock.isLockEnabled());

        // Back from the background: the first screen asks, the lock screen's own start clears it.
        lock.onActivityStopped(screen);
        lock.setActive(true);
        lock.onActivityStarted(screen);
        assertTrue(lock.isLockEnabled());
        lock.setActive(true);
        assertFalse(lock.isLockEnabled());

        // A hand-off to another app lets the next return pass once.
        lock.setLockEnabled(false);
        lock.onActivityStopped(screen);
        lock.setActive(true);
        lock.onActivityStarted(screen);
        assertFalse(lock.isLockEnabled());
        lock.onActivityStopped(screen);
        lock.setActive(true);
        assertTrue(lock.isLockEnabled());
    }
}
