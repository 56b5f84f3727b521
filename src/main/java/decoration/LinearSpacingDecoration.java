package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a linear list: startSpace before the first item, space between items and endSpace
 * after the last. In a vertical list each item is also inset by space on both sides. A horizontal
 * list is mirrored when set to right-to-left.
 */
public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int startSpace;
    private final int endSpace;
    private final boolean vertical;
    private boolean rtl;

    public LinearSpacingDecoration(int space, int startSpace, int endSpace) {
        this(space, startSpace, endSpace, true);
    }

    public LinearSpacingDecoration(int space, int startSpace, int endSpace, boolean vertical) {
        this.space = space;
        this.startSpace = startSpace;
        this.endSpace = endSpace;
        this.vertical = vertical;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 ? startSpace : space;
        int after = position == state.getItemCount() - 1 ? endSpace : 0;
        if (vertical) {
            outRect.set(space, before, space, after);
        } else if (rtl) {
            outRect.set(after, 0, before, 0);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
