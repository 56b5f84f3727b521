/*
 * Grid variant of the swipe menu. It scrolls only the menu child rather than the whole layout, and
 * turns the content child around its leading edge in proportion to the offset.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import note.reminder.notepad.notebook.R;

public class ItemSideMenuForGridLayout extends ItemSideMenuLayout {

    private View slideContent;
    private View slideMenu;

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuForGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void scrollContentTo(int scrollX) {
        int width = getWidth();
        if (slideMenu != null && slideContent != null && width > 0) {
            slideMenu.scrollTo(scrollX, 0);
            // Example: for a 400 px wide item scrolled by 200 px the content rotates 45 degrees;
            // an offset equal to the full width gives 90.
            float rotationY = (scrollX * 1.0f) / width * 90;
            // The pivot sits on the leading edge (the right edge in RTL) at half the height.
            slideContent.setPivotX(isRtl ? slideContent.getWidth() : 0);
            slideContent.setPivotY(slideContent.getHeight() >> 1);
            slideContent.setRotationY(rotationY);
        }
    }

    @Override
    protected int getScrollPosition() {
        // The drag and snap logic read the offset from the menu child, because this layout itself
        // is not scrolled.
        return slideMenu != null ? slideMenu.getScrollX() : 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        slideContent = findViewById(R.id.slide_content);
        slideMenu = findViewById(R.id.slide_menu_layout);
    }
}
