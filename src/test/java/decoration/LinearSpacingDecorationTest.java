package decoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.decoration.GridSpacingDecorationTest;

@RunWith(RobolectricTestRunner.class)
public class LinearSpacingDecorationTest {

    @Test
    public void startSpaceBeforeFirstSpaceBetweenEndSpaceAfterLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = GridSpacingDecorationTest.laidOut(activity, new LinearLayoutManager(activity),
                new LinearSpacingDecoration(8, 16, 80), 3);

        View first = recyclerView.getChildAt(0);
        View last = recyclerView.getChildAt(2);
        assertEquals(16, first.getTop());
        assertEquals(8, first.getLeft());
        assertEquals(8, recyclerView.getChildAt(1).getTop() - first.getBottom());
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        assertEquals(80, manager.getBottomDecorationHeight(last));
    }
}
