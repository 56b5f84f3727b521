package net.calrorex.notes.view.SatelliteMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SatelliteMenuTest {

    @Test
    public void mainButtonTogglesAndReportsMinusOneItemClosesAndReportsItsIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SatelliteMenu menu = new SatelliteMenu(activity);
        final List<Integer> reported = new ArrayList<>();
        menu.getmBuilder().setMainIcon(android.R.drawable.ic_input_add)
                .setItems(Arrays.asList(android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_edit))
                .setOnMenuSelectListener(reported::add).build();

        menu.getChildAt(0).performClick();
        assertTrue(menu.isOpened());
        menu.getChildAt(2).performClick();

        assertFalse(menu.isOpened());
        assertEquals(Arrays.asList(-1, 1), reported);
    }
}
