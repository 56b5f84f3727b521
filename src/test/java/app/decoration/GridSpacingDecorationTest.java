package app.decoration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    public static RecyclerView laidOut(Activity activity, RecyclerView.LayoutManager manager, RecyclerView.ItemDecoration decoration, final int count) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 330, 1000);
        return recyclerView;
    }

    @Test
    public void columnsAreEqualWithEdgeSpaceOutsideAndSpacingBetween() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        RecyclerView recyclerView = laidOut(activity, manager, new GridSpacingDecoration(manager, 10, 20, 30), 6);

        View first = recyclerView.getChildAt(0);
        View second = recyclerView.getChildAt(1);
        View third = recyclerView.getChildAt(2);
        assertEquals(first.getWidth(), second.getWidth());
        assertEquals(second.getWidth(), third.getWidth());
        assertEquals(20, first.getLeft());
        assertEquals(330 - 20, third.getRight());
        assertEquals(10, second.getLeft() - first.getRight());
        assertEquals(20, first.getTop());
        assertEquals(10, recyclerView.getChildAt(3).getTop() - first.getBottom());
    }
}
