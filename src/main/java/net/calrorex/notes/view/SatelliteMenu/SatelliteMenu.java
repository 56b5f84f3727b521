/*
 * Builds a vertical fan menu. Builder.build() creates a main button at the bottom center and
 * stacks one button per item above it, each raised by a bottom margin that grows with the icon
 * heights plus a 12 dp gap. The menu and its inner Builder share the opened flag, the main view
 * and the item list, so the buttons exist only after build() runs, and each later call rebuilds
 * them. Taps drive open() and close(), which animate turn, slide and fade, then report the choice
 * through the builder's listener.
 */
package net.calrorex.notes.view.SatelliteMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;

/**
 * A round main button with a column of item buttons that fan out above it. A tap on the main
 * button opens or closes the column and reports -1; a tap on item i closes it and reports i.
 */
public class SatelliteMenu extends FrameLayout {

    /**
     * Length in milliseconds of every open and close animation, used both for the main button's
     * turn and for the items' slide and fade.
     */
    private static final int DURATION = 200;

    /**
     * There is one builder per menu. Because it is an inner class, build() writes the menu's own
     * views, list and opened flag, and the listener it holds is the one select() calls.
     */
    private final Builder mBuilder = new Builder();
    /**
     * Holds the item buttons in the order of the item list, so position i here is the index
     * reported for that button.
     */
    private final List<ImageView> itemViews = new ArrayList<>();
    /**
     * Null until build() runs. close() returns before touching it while the menu is not open.
     */
    private ImageView mainView;
    private boolean opened;

    public SatelliteMenu(Context context) {
        super(context);
    }

    public SatelliteMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder getmBuilder() {
        return mBuilder;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Each item starts shifted down by its bottom margin, which puts its bottom on the main
     * button's bottom line. It is visible but transparent, then slides up to its layout place
     * while fading in, and the main button turns 45 degrees. A second call while open does
     * nothing.
     */
    private void open() {
        if (opened) {
            return;
        }
        opened = true;
        mainView.animate().rotation(45f).setDuration(DURATION).start();
        for (final ImageView item : itemViews) {
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            item.setTranslationY(lp.bottomMargin);
            item.setAlpha(0f);
            item.setVisibility(VISIBLE);
            item.animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
        }
    }

    public void close() {
        if (!opened) {
            return;
        }
        opened = false;
        mainView.animate().rotation(0f).setDuration(DURATION).start();
        for (final ImageView item : itemViews) {
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            // Reverses the open slide. Items are hidden only at the end of the animation and only
            // if the menu is still closed, so reopening within the 200 ms does not leave them
            // invisible.
            item.animate().translationY(lp.bottomMargin).alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!opened) {
                        item.setVisibility(INVISIBLE);
                    }
                }
            }).start();
        }
    }

    private void select(int index) {
        // Uses whatever listener the builder holds at tap time; with none set, taps still open and
        // close the menu.
        if (mBuilder.listener != null) {
            mBuilder.listener.onMenuSelected(index);
        }
    }

    public interface OnMenuSelectListener {
        void onMenuSelected(int index);
    }

    /**
     * Sets the icons and the listener; build() puts the buttons in place.
     */
    public class Builder {
        private int mainIcon;
        /**
         * Drawable resource ids, one button per entry, stacked upward in list order.
         */
        private List<Integer> items = new ArrayList<>();
        private OnMenuSelectListener listener;

        public Builder setMainIcon(int mainIcon) {
            this.mainIcon = mainIcon;
            return this;
        }

        public Builder setItems(List<Integer> items) {
            this.items = items;
            return this;
        }

        public Builder setOnMenuSelectListener(OnMenuSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            // Old buttons and state are cleared first, so build() can be called again after the
            // settings change, and the menu always starts closed.
            removeAllViews();
            itemViews.clear();
            opened = false;
            Context context = getContext();
            // Gap between buttons: 12 dp, which is 24 px at density 2.
            int gap = DensityUtils.dp2px(context, 12f);
            mainView = new ImageView(context);
            mainView.setImageResource(mainIcon);
            mainView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        close();
                    } else {
                        open();
                    }
                    // Reported after every main tap, whether the tap opened or closed the menu.
                    select(-1);
                }
            });
            addView(mainView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            // Running bottom margin. The first item sits one main-icon height plus a gap above the
            // bottom: a 96 px main icon and a 24 px gap give 120, and a 96 px item then moves the
            // next one to 240.
            int bottom = iconHeight(context, mainIcon) + gap;
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                int icon = items.get(i);
                ImageView item = new ImageView(context);
                item.setImageResource(icon);
                item.setVisibility(INVISIBLE);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes before reporting, so the listener sees isOpened() as false.
                        close();
                        select(index);
                    }
                });
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                lp.bottomMargin = bottom;
                addView(item, lp);
                itemViews.add(item);
                bottom += iconHeight(context, icon) + gap;
            }
        }

        /**
         * Height used for stacking. A missing drawable counts as 0, and a negative intrinsic
         * height, which a drawable without a fixed size returns, is clamped to 0.
         */
        private int iconHeight(Context context, int icon) {
            Drawable drawable = ContextCompat.getDrawable(context, icon);
            return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
        }
    }
}
