package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayedExecutorTest {

    @Test
    public void postFromBackgroundThreadRunsOnMainThread() throws InterruptedException {
        final List<Thread> ranOn = new ArrayList<>();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                DelayedExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ranOn.add(Thread.currentThread());
                    }
                });
            }
        });
        worker.start();
        worker.join();
        assertFalse(ranOn.contains(worker));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ranOn.size());
        assertEquals(Looper.getMainLooper().getThread(), ranOn.get(0));
    }
}
