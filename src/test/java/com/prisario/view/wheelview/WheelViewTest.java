package com.prisario.view.wheelview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.collection.ItemSource;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private static ItemSource<Integer> hours() {
        return new ItemSource<Integer>() {
            @Override
            public int size() {
                return 24;
            }

            @Override
            public Integer getItem(int position) {
                return position;
            }
        };
    }

    @Test
    public void cyclicWheelRunsOnPastTheEndAndPlainWheelStopsAtIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView cyclic = new WheelView(activity);
        cyclic.setCyclic(true);
        cyclic.setAdapter(hours());
        WheelView plain = new WheelView(activity);
        plain.setAdapter(hours());

        cyclic.setCurrentItem(25);
        plain.setCurrentItem(25);

        assertEquals(1, cyclic.getCurrentItem());
        assertEquals(23, plain.getCurrentItem());
    }
}
