package com.prisario.richeditorlibrary.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.DensityUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordWaveViewTest {

    @Test
    public void keepsOnlyTheNewestSamplesThatFitTheWidthClampedToOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordWaveView wave = new RecordWaveView(activity);
        int width = 10 * (DensityUtils.dp2px(activity, 2f) * 2);
        wave.layout(0, 0, width, 100);

        for (int i = 1; i <= 30; i++) {
            wave.setWaveData(i / 25f);
        }

        assertEquals(10, wave.getDataList().size());
        assertEquals(21 / 25f, wave.getDataList().getFirst(), 0.001f);
        assertEquals(1f, wave.getDataList().getLast(), 0f);
    }
}
