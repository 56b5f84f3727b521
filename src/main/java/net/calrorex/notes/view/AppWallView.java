/*
 * Shows a tappable entry with a count badge fed by HotAppLauncher. While attached to a window it
 * is registered as a launcher listener, and it unregisters on detach. Each onDataChanged call
 * refreshes the badge from the launcher's count, and a click launches the launcher. It plays a
 * shrink animation each time its reported visibility becomes VISIBLE.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import appwall.AppWallEvents;

import note.reminder.notepad.notebook.R;

import hotapp.HotAppLauncher;

public class AppWallView extends RelativeLayout implements View.OnClickListener, AppWallEvents.Listener {
    private AppWallCountView countView;
    /**
     * Starts as GONE so that the first change to VISIBLE triggers the animation.
     */
    private int visibility = View.GONE;
    private Animation shrinkAnimation;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces left-to-right layout so that the badge position stays the same in right-to-left
        // locales.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        LayoutInflater.from(context).inflate(R.layout.layout_gift_appwall, this);
        countView = (AppWallCountView) findViewById(R.id.appwall_count);
        setOnClickListener(this);
        shrinkAnimation = AnimationUtils.loadAnimation(context, R.anim.big_to_small);
    }

    @Override
    protected void onAttachedToWindow() {
        // refresh count badge
        onDataChanged();
        // Registration happens after the first refresh so that the badge is correct before any
        // launcher updates arrive.
        HotAppLauncher.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        HotAppLauncher.getInstance().launch(getContext());
    }

    @Override
    public void onDataChanged() {
        // A count of 0 hides the badge. Any positive count shows it with that number.
        countView.setVisibility(HotAppLauncher.getInstance().getCount() > 0 ? View.VISIBLE : View.GONE);
        countView.setText(String.valueOf(HotAppLauncher.getInstance().getCount()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        HotAppLauncher.getInstance().removeListener(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when the reported visibility actually changes. Repeated events with the same
        // value are ignored.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            // changedView may be an ancestor, so the view's own visibility is also checked before
            // animating.
            if (this.visibility == View.VISIBLE && getVisibility() == View.VISIBLE) {
                startAnimation(shrinkAnimation);
            }
        }
    }

    public void setIconColor(boolean darkTheme) {

    }
}
