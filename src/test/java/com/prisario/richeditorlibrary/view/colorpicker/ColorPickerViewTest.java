package com.prisario.richeditorlibrary.view.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    @Test
    public void setColorReportsFromCodeAndTouchOnHueBarReportsFromUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerView picker = new ColorPickerView(activity);
        final int[] color = new int[1];
        final boolean[] fromUser = new boolean[1];
        picker.setOnColorChangeListener((c, user) -> {
            color[0] = c;
            fromUser[0] = user;
        });
        picker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 600, 500);

        picker.setColor(Color.RED);
        assertEquals(Color.RED, color[0]);
        assertFalse(fromUser[0]);

        long now = SystemClock.uptimeMillis();
        float y = picker.getHeight() - 20;
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y, 0));
        picker.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y, 0));

        assertTrue(fromUser[0]);
        float[] hsv = new float[3];
        Color.colorToHSV(color[0], hsv);
        assertEquals(180f, hsv[0], 10f);
    }
}
