/*
 * Wraps the rich-text editor layout in a NestedScrollView, detects taps on the scroll area, and
 * can block all touch input. onTouchEvent records the down position and time and, on release,
 * reports a quick tap that did not move as an outside click. onSizeChanged and requestChildFocus
 * set flags that make the next computeScrollDeltaToGetChildRectOnScreen return 0 once, and then
 * clear them. In read mode onInterceptTouchEvent takes every event from the children, and
 * onTouchEvent skips tap detection.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

import util.Logger2;

import note.reminder.notepad.notebook.R;

/**
 * 布局
 */
public class RichTextEditorLayout extends NestedScrollView
{
    private OutsideClickListener outsideClickListener;
    private boolean sizeChanged;
    private long touchDownTime;
    private float touchDownY;
    private float touchDownX;
    /**
     * Platform distance in pixels a touch may move and still count as a tap.
     */
    private int touchSlop;
    private boolean childFocusRequested;
    private boolean readMode;

    public RichTextEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichTextEditorLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Inflates the editor content into this scroll view, then reads the touch slop used for
        // tap detection.
        inflate(context, R.layout.layout_rich_text_editor, this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // skip the automatic scroll once after a size change or a child focus request
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect)
    {
        if (sizeChanged || childFocusRequested)
        {
            sizeChanged = false;
            childFocusRequested = false;
            return 0;
        }
        else
        {
            return super.computeScrollDeltaToGetChildRectOnScreen(rect);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Intercepting every event means child views, including the editor, receive no touches
        // while in read mode.
        if (readMode)
        {
            Logger2.d("myout", "In Read Mode!");
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The flag is set before super runs so the scroll-to-child adjustment that follows the
        // resize is skipped. Exceptions from the resize are printed rather than thrown.
        sizeChanged = true;
        try
        {
            super.onSizeChanged(w, h, oldw, oldh);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!readMode)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                touchDownTime = System.currentTimeMillis();
                touchDownX = event.getX();
                touchDownY = event.getY();
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                boolean isClick = true;
                boolean hasMove = false;

                // Movement beyond the slop on either axis rules out a tap. The y axis is checked
                // only if x stayed within the slop.
                float xDiff = Math.abs(event.getX() - touchDownX);
                hasMove = xDiff > touchSlop;
                if (!hasMove)
                {
                    float yDiff = Math.abs(event.getY() - touchDownY);
                    hasMove = yDiff > touchSlop;
                }

                // A tap must also end within 230 ms. Example with a slop of 24: down at (100,100),
                // up at (105,120) after 150 ms gives differences 5 and 20, so it counts as a
                // click; the same gesture after 300 ms does not.
                isClick = System.currentTimeMillis() - touchDownTime < 230 && !hasMove;

                if (outsideClickListener != null && isClick)
                {
                    outsideClickListener.onOutsideClick(this);
                }
            }
        }
        // super still handles every event, so scrolling works alongside tap detection.
        return super.onTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        // Set before super so that the scroll computed while focus moves to the child returns zero
        // instead of jumping to it.
        childFocusRequested = true;
        super.requestChildFocus(child, focused);
    }

    public void setOnOutSideClickListener(OutsideClickListener listener)
    {
        this.outsideClickListener = listener;
    }

    public void setReadMode(boolean readMode)
    {
        this.readMode = readMode;
    }

    /**
     * 点击接口
     */
    public interface OutsideClickListener
    {
        /**
         * Called for quick taps on the scroll area that reach this view's onTouchEvent outside
         * read mode.
         */
        void onOutsideClick(RichTextEditorLayout layout);
    }
}
