package sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortItemCallbackTest {

    static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveAdapter {
        final List<String> rows = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            rows.add(toPosition, rows.remove(fromPosition));
        }
    }

    @Test
    public void dragsOnlyAllowedRowsOverAllowedTargetsAndReportsEachMove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Adapter adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 800);
        RecyclerView.ViewHolder[] rows = new RecyclerView.ViewHolder[4];
        for (int i = 0; i < 4; i++) {
            rows[i] = recyclerView.findViewHolderForAdapterPosition(i);
        }
        // rows 1 to 3 may move; the drag filter keeps drops to rows 2 and 3
        SortItemCallback callback = new SortItemCallback(position -> position > 0);
        callback.setDragFilter(position -> position >= 2);
        callback.setLongPressDragEnabled(false);

        assertFalse(callback.isLongPressDragEnabled());
        assertEquals(0, callback.getMovementFlags(recyclerView, rows[0]));
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                callback.getMovementFlags(recyclerView, rows[1]) >> 16);
        assertFalse(callback.canDropOver(recyclerView, rows[3], rows[1]));
        assertTrue(callback.canDropOver(recyclerView, rows[1], rows[3]));

        assertTrue(callback.onMove(recyclerView, rows[1], rows[3]));
        assertEquals(Arrays.asList("a", "c", "d", "b"), adapter.rows);
    }
}
