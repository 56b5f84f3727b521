package widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyViewHelperTest {

    @Test
    public void showSwapsTheListForTheEmptyLayoutAndHideSwapsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayout empty = new LinearLayout(activity);
        TextView tips = new TextView(activity);
        empty.addView(tips);
        EmptyViewHelper helper = new EmptyViewHelper(list, empty);
        helper.setEmptyText("No notes");

        helper.show();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals("No notes", tips.getText().toString());

        helper.hide();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
