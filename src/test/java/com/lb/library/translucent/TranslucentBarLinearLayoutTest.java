package com.lb.library.translucent;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslucentBarLinearLayoutTest {

    @Test
    public void insetsPadSidesAndBottomButNotTop() {
        TranslucentBarLinearLayout layout = new TranslucentBarLinearLayout(RuntimeEnvironment.getApplication(), null);
        layout.fitSystemWindows(new Rect(1, 60, 2, 40));
        assertEquals(1, layout.getPaddingLeft());
        assertEquals(0, layout.getPaddingTop());
        assertEquals(2, layout.getPaddingRight());
        assertEquals(40, layout.getPaddingBottom());
    }
}
