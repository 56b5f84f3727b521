/*
 * A menu popup base that enforces a 220dp minimum width and can shift itself up by the
 * background's top padding. It stores an item click listener whose callback receives the item id
 * and view.
 */
package ui.dialog;

import android.view.View;

import java.util.List;

import utils.DensityUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import menu.MenuItem2;

public abstract class ThemedItemList<T extends BaseActivity> extends ThemedItemAdapter<T> {

    protected OnItemClickListener itemClickListener;

    public ThemedItemList(T activity, boolean showCheckLabel) {
        super(activity, showCheckLabel);
    }

    @Override
    protected int calculateWidth(List<MenuItem2> menuItems) {
        // For example, if the base computes a 180dp width, the result is 220dp; a 260dp width is
        // kept.
        return Math.max(super.calculateWidth(menuItems), getMinWidth());
    }

    protected int getMinWidth() {
        return DensityUtils.dp2px(context, 220.0F);
    }

    protected boolean shouldOffsetTop() {
        return true;
    }

    /**
     * This returns this so it can be chained onto construction.
     */
    public ThemedItemList setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    @Override
    protected int[] getLocation(View anchor) {
        int[] location = super.getLocation(anchor);
        if (shouldOffsetTop()) {
            // Raising the y coordinate by the background's top padding aligns the visible content,
            // rather than the drawable's padded edge, with the anchor. The array returned by super
            // is modified and returned.
            location[1] -= padding.top;
        }
        return location;
    }


    public interface OnItemClickListener {
        boolean onItemClick(int id, View view);
    }

}
