/*
 * Row layout that reveals a side menu by horizontal drag or fling, or closes it on request.
 * Touches pass through a gesture detector. onScroll starts dragging, clamps the offset between
 * zero and the menu width (negative in RTL) and stops the parent from intercepting; once dragging
 * has started, onInterceptTouchEvent claims the gesture. On release a partly open row snaps to the
 * nearer end, and a fling snaps by direction. Both snaps are animated by an OverScroller driven
 * from computeScroll. Subclasses can move a different view by overriding scrollContentTo and
 * getScrollPosition.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;

import note.reminder.notepad.notebook.R;

/**
 * 自定义实现滺动menu View
 */
public class ItemSideMenuLayout extends ConstraintLayout implements GestureDetector.OnGestureListener {

    private final GestureDetectorCompat gestureDetector;
    private final OverScroller scroller;
    /**
     * Captured on each down event and read by the drag, snap and fling math.
     */
    protected boolean isRtl;
    private boolean dragEnabled = true;
    /**
     * Set by onScroll and reset on each down; while it is true, touches go to the detector instead
     * of the children.
     */
    private boolean isDragging;
    protected View menuView;
    private OnMenuStateListener menuStateListener;

    public ItemSideMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSideMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context, this);
        // Long-press detection is off, so a slow hold still leads to scroll callbacks.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new OverScroller(context);
    }

    private void requestParentDisallowIntercept(boolean disallowIntercept) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Aborts any running snap first, then returns the offset to 0, either at once or over 250 ms;
     * a row that is already closed is left alone.
     */
    public void closeMenu(boolean immediately) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        int currX = getScrollPosition();
        if (currX != 0) {
            if (immediately) {
                scrollContentTo(0);
            } else {
                scroller.startScroll(currX, 0, -currX, 0, 250);
                invalidate();
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame applies the scroller's position and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollContentTo(scroller.getCurrX());
            invalidate();
        }
    }

    protected void scrollContentTo(int x) {
        super.scrollTo(x, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drag handling applies only when the menu is laid out with a nonzero width; otherwise
        // events go straight to the default dispatch.
        if (dragEnabled && menuView != null && menuView.getWidth() > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                    isDragging = false;
                    if (menuStateListener != null) {
                        menuStateListener.onMenuTouchStart(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isDragging) {
                        requestParentDisallowIntercept(false);
                        int scrollX = getScrollPosition();
                        int menuWidth = menuView.getWidth();
                        if (isRtl) {
                            menuWidth = -menuWidth;
                        }
                        // Example: with a 300 px menu released at 120 px, the middle is 150, so
                        // the row closes; released at 200 it opens fully. RTL negates the width
                        // and flips the comparison.
                        if (scrollX != 0 && scrollX != menuWidth) {
                            int middleWidth = menuWidth / 2;
                            boolean needClose = isRtl ? scrollX > middleWidth : scrollX < middleWidth;
                            scroller.startScroll(scrollX, 0, needClose ? -scrollX : menuWidth - scrollX, 0, 250);
                            invalidate();
                        }
                    }
                    break;
            }
            // While dragging, events go only to the detector, so the children receive nothing more
            // of the gesture.
            if (isDragging) {
                return gestureDetector.onTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected int getScrollPosition() {
        return getScrollX();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return dragEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        menuView = findViewById(R.id.slide_menu);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int startX = getScrollPosition();
        scroller.abortAnimation();
        // A positive velocity closes the row in LTR and a negative one closes it in RTL; otherwise
        // the row opens to the full menu width, negative in RTL. On release the fling runs after
        // dispatch has started the position snap and aborts it, so direction wins over position.
        boolean needClose = isRtl ? velocityX < 0 : velocityX > 0;
        int menuWidth = menuView.getWidth();
        scroller.startScroll(startX, 0, needClose ? -startX : isRtl ? -menuWidth - startX : menuWidth - startX, 0, 250);
        invalidate();
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            // The detector sees every event here, including the down event, so a drag can be
            // recognized before a child takes the gesture.
            gestureDetector.onTouchEvent(ev);
            if (isDragging) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        isDragging = true;
        requestParentDisallowIntercept(true);
        // distanceX is the previous position minus the current one, so dragging left grows the
        // offset, and the result is then clamped. Example: menu 300, offset 280, distance 40 gives
        // 320, clamped to 300.
        int amount = (int) (getScrollPosition() + distanceX);
        amount = isRtl ? Math.max(-menuView.getWidth(), Math.min(amount, 0)) : Math.max(0, Math.min(amount, menuView.getWidth()));
        scrollContentTo(amount);
        return dragEnabled;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims the gesture while dragging is enabled so that later events still arrive over
        // non-clickable content. Those later events skip onInterceptTouchEvent, so they feed the
        // detector here; the down event was already fed there.
        if (dragEnabled && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        // Takes effect on the next event; a snap that is already running still finishes.
        this.dragEnabled = dragEnabled;
    }

    public void setOnMenuStateListener(OnMenuStateListener listener) {
        this.menuStateListener = listener;
    }

    public interface OnMenuStateListener {

        void onMenuTouchStart(View view);
    }
}
