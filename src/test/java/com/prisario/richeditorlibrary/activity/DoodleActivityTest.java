/*
 * Draws a diagonal stroke on the doodle screen with synthetic touch events, presses back and waits
 * for the activity to finish with OK. In the returned image entity's picture, the stroke's middle
 * must show ink and the top-right corner must be near-white. Its pen layer must be opaque at the
 * stroke and transparent in that corner.
 */
package com.prisario.richeditorlibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.richeditorlibrary.doodle.DoodleView;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import net.calrorex.notes.activity.base.MyApplication;
import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Builds a single-pointer event stamped with the current time, dispatches it straight to the
     * view, then recycles it, since obtained events come from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDrawnStrokeIsSavedInTheDoodleImageAndPenLayer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoodleActivity.class);
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        DoodleView doodleView = activity.findViewById(R.id.doodleView);
        // The view must exceed 100 pixels each way so that the stroke, which ends at (100, 100),
        // lands inside it.
        assertTrue(doodleView.getWidth() > 100 && doodleView.getHeight() > 100);

        // A thick diagonal stroke from (20, 20) to (100, 100).
        touch(doodleView, MotionEvent.ACTION_DOWN, 20, 20);
        for (int i = 1; i <= 8; i++) {
            // Eight moves step 10 pixels along the diagonal and reach (100, 100) before the up
            // event.
            touch(doodleView, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 10);
        }
        touch(doodleView, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(activity.findViewById(R.id.menu_undo).isEnabled());

        activity.onBackPressed();
        // Waits up to about two seconds for saving to finish, draining the main looper on each 10
        // ms round.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ImageEntity doodle = shadowOf(activity).getResultIntent().getParcelableExtra("doodle_data");

        Bitmap image = BitmapFactory.decodeFile(doodle.path);
        assertNotNull(image);
        // OR-ing with 0x0F0F0F sets the low four bits of each colour channel, so a near-white
        // pixel such as 0xFFF5F5F5 counts as white. The point (60, 60) lies on the stroke and must
        // not count as white.
        assertNotEquals(0xFFFFFFFF, image.getPixel(60, 60) | 0x0F0F0F);
        assertEquals(0xFFFFFFFF, image.getPixel(image.getWidth() - 5, 10) | 0x0F0F0F);
        Bitmap pen = BitmapFactory.decodeFile(doodle.penPath);
        // The top byte is alpha. The pen layer must have ink at the stroke's midpoint and nothing
        // near the top-right corner.
        assertNotEquals(0, pen.getPixel(60, 60) >>> 24);
        assertEquals(0, pen.getPixel(pen.getWidth() - 5, 10) >>> 24);
    }
}
