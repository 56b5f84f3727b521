/*
 * Runs the home screen's satellite menu together with a welcome hint image that bobs up and down.
 * The hint shows only on a fresh install while the matching preference flag is still set.
 * updateAnimation decides whether to show it and starts one shared ValueAnimator that repeats
 * without end, and hideWelcome removes it and stops the animator. Selections from the menu come in
 * through onMenuSelected. There, -1 while the hint is visible clears the flag for good, and
 * indices 0 to 2 are passed on to the MenuListener. The host screen pauses and resumes the
 * animation and can slide the menu in or out.
 */
package app.note.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import utils.LayoutDirectionUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.SatelliteMenu.SatelliteMenu;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import app.helper.NotePreferences;
import app.util.AppUtils;

/**
 * Controls the welcome hint image with its bounce animation together with the
 * satellite menu, and forwards the menu's item selections to a listener.
 */
public class WelcomeOverlay implements SatelliteMenu.OnMenuSelectListener {

    /** Listener interface forwarding satellite menu selections to the host activity. */
    public interface MenuListener {
        void onMenuSelected(int index);
    }

    private BaseActivity activity;
    private View welcomeImage;
    private View menuParent;
    private final SatelliteMenu satelliteMenu;
    private ValueAnimator animator;
    private MenuListener listener;

    public WelcomeOverlay(BaseActivity activity, View root) {
        this.activity = activity;
        welcomeImage = root.findViewById(R.id.welcome_image);
        if (LayoutDirectionUtils.isRtl(this.activity)) {
            // In right-to-left layouts the hint's background is replaced with a mirrored image.
            welcomeImage.findViewById(R.id.bg).setBackgroundResource(R.mipmap.welcome_image_rtl);
        }
        menuParent = root.findViewById(R.id.menu_parent_view);
        // Three item icons are added in this order, and the main button uses a separate add icon.
        List<Integer> icons = new ArrayList<>();
        icons.add(Integer.valueOf(R.mipmap.main_menu_camera));
        icons.add(Integer.valueOf(R.mipmap.main_menu_list));
        icons.add(Integer.valueOf(R.mipmap.main_menu_edit));
        satelliteMenu = menuParent.findViewById(R.id.satellite_menu);
        satelliteMenu.getmBuilder().setMainIcon(R.mipmap.main_menu_add).setItems(icons).setOnMenuSelectListener(this).build();
        // Decides at construction whether the hint shows, so the first frame already matches the
        // preferences.
        updateAnimation();
    }

    private void hideWelcome() {
        // Hiding also cancels the bounce so it does not keep running on an invisible view.
        welcomeImage.setVisibility(View.GONE);
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void updateAnimation() {
        // Both conditions must hold. If either fails, the hint is hidden and any running bounce is
        // stopped.
        if (AppUtils.isFreshInstall(activity) && NotePreferences.getInstance().isAdShownFirstInstall()) {
            welcomeImage.setVisibility(View.VISIBLE);
            // Built once and reused, so calls to updateAnimation and resumeAnimation never add a
            // second update listener.
            if (animator == null) {
                // Each cycle runs 0 → -25 → 0 px over 2000 ms, moving the hint up by 25 px and
                // back, and repeats without end.
                animator = ValueAnimator.ofInt(0, -25, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int offset = ((Integer) animation.getAnimatedValue()).intValue();
                        welcomeImage.setTranslationY((float) offset);
                    }
                });
                this.animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(2000);
            }
            // Skips start while it is already running, so the bounce does not jump back to the
            // start of a cycle.
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            hideWelcome();
        }
    }

    public void setMenuVisible(boolean visible) {
        // Hiding the menu also hides the hint.
        menuParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            updateAnimation();
        } else {
            hideWelcome();
        }
    }

    public void setOnMenuSelectListener(MenuListener listener) {
        this.listener = listener;
    }

    public void closeMenu() {
        if (satelliteMenu.isOpened()) {
            satelliteMenu.close();
        }
    }

    @Override
    public void onMenuSelected(int index) {
        // An index of -1 while the hint is showing dismisses the hint for good
        if (index == -1 && welcomeImage.getVisibility() == View.VISIBLE) {
            NotePreferences.getInstance().setAdShowFirstInstall(false);
            hideWelcome();
        }
        // Only indices 0 to 2 reach the listener; -1 and any other value stop here.
        switch (index) {
            case 0:
            case 1:
            case 2:
                if (listener != null) {
                    listener.onMenuSelected(index);
                }
                break;
        }
    }

    public void animateMenuVisibility(RecyclerView recyclerView, int index) {
        Animation animation;
        // Index 1 slides the menu down by its own height and hides it, index 0 slides it up from
        // one height below into view, and any other value does nothing. The recyclerView argument
        // is not read.
        if (index == 1) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            satelliteMenu.startAnimation(animation);
            satelliteMenu.setVisibility(View.GONE);
        } else if (index == 0) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            satelliteMenu.startAnimation(animation);
            satelliteMenu.setVisibility(View.VISIBLE);
        }
    }

    public void pauseAnimation() {
        // Stops the bounce only while the hint is on screen; a hidden hint has already had its
        // animator stopped by hideWelcome.
        if (welcomeImage != null && welcomeImage.getVisibility() == View.VISIBLE && animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void resumeAnimation() {
        // Checks the conditions again first, so a hint that was dismissed while paused stays
        // hidden, and the extra start below runs only if the hint is visible and the animator is
        // stopped.
        updateAnimation();
        if (welcomeImage != null && welcomeImage.getVisibility() == View.VISIBLE && animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    public void onThemeChanged(ThemeConfig config) {
    }
}
