package com.prisario.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {

    @Test
    public void listenerHearsProgressFromThisSeekBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(100);
        final Object[] heard = new Object[3];
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                heard[0] = bar;
                heard[1] = progress;
                heard[2] = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        seekBar.setProgress(44);

        assertSame(seekBar, heard[0]);
        assertEquals(44, heard[1]);
        assertFalse((Boolean) heard[2]);
    }
}
