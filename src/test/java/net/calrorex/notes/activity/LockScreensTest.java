/*
 * Drives the lock screens as a user would. The tests set a number PIN twice and then verify it
 * with a wrong and the right PIN. They refuse a pattern that is too short, then accept the stored
 * one. They answer a saved security question to reach a new password. They let a lockout
 * countdown, restored while ticking, run out. typePin taps each digit by its label on the pad and
 * then finishes the refusal shake. draw turns cell indices of the 3x3 pattern grid into touch
 * events. SecurityPreferences is read and written directly, with type 1 holding digits and type 0
 * a pattern string.
 */
package net.calrorex.notes.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppCore;
import app.database.upgrade.TestDb;
import app.helper.SecurityPreferences;
import app.util.CountdownTicker;

import net.calrorex.notes.activity.base.MyApplication;
import net.calrorex.notes.view.lock.PatternLockView;

import note.reminder.notepad.notebook.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LockScreensTest {

    @Before
    public void setUp() throws Exception {
        TestDb.reset();
        AppCore.getInstance().setInitialized(true);
    }

    /**
     * Plays the shake a refused entry starts on the tip (as drawing frames would), after which
     * the lock takes input again.
     */
    private static void finishShake(Activity activity) {
        // A refused entry leaves an animation on the tip; getAnimation is null when nothing was
        // refused.
        Animation shake = activity.findViewById(R.id.password_tip).getAnimation();
        if (shake != null && !shake.hasEnded()) {
            // The first call starts the animation at now. The second call, a second later, is
            // taken to be past its end, so it ends the same way drawn frames would have ended it.
            long now = AnimationUtils.currentAnimationTimeMillis();
            shake.getTransformation(now, new Transformation());
            shake.getTransformation(now + 1000, new Transformation());
        }
        // Then anything posted to the main thread during that time runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void typePin(Activity activity, String pin) {
        View pad = activity.findViewById(R.id.lock_number);
        // Digits are found by their label inside the pad view, so the test does not depend on the
        // pad's layout order.
        for (char c : pin.toCharArray()) {
            MainScreens.findText(pad, String.valueOf(c)).performClick();
        }
        finishShake(activity);
    }

    @Test
    public void numberPasswordIsSetTwiceThenOnlyTheRightPinUnlocks() {
        // The reset extra opens the setting screen fresh. The style toggle is clicked once before
        // typing, and afterwards type 1 is expected, with the digits as the password.
        Activity setting = Robolectric.buildActivity(LockSettingActivity.class,
                new Intent().putExtra("reset", true)).setup().get();
        setting.findViewById(R.id.lock_style).performClick();
        // The same PIN is entered twice, first to set it and then to confirm it; only then is it
        // stored and the result set.
        typePin(setting, "2580");
        typePin(setting, "2580");

        assertEquals(1, SecurityPreferences.getInstance().getSafePasswordType());
        assertEquals("2580", SecurityPreferences.getInstance().getSafePassword());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        Activity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        // A wrong PIN must leave the screen open; the shake is finished inside typePin so the next
        // entry is accepted.
        typePin(verify, "1111");
        assertFalse(verify.isFinishing());
        typePin(verify, "2580");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    private static void draw(PatternLockView view, int... cells) {
        // The grid is square with a side equal to the view's shorter side, centred in the view.
        // For a 300x450 view the cell is 100; cell 5 lands at x = 0 + 200 + 50 = 250 and y = 75 +
        // 100 + 50 = 225.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() - size * 3) / 2 + size * (cells[i] % 3) + size / 2;
            float y = (view.getHeight() - size * 3) / 2 + size * (cells[i] / 3) + size / 2;
            // The first cell gets a down event, the rest get moves, and the last cell is followed
            // by an up that completes the pattern.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void shortPatternIsRefusedAndTheStoredPatternUnlocks() {
        SecurityPreferences.getInstance().setSafePasswordType(0);
        // The pattern is stored as row-major cell indices, so "01258" is the top row and then down
        // the right column, the same path drawn below.
        SecurityPreferences.getInstance().setSafePassword("01258");
        Activity verify = Robolectric.buildActivity(LockVerifyActivity.class).setup().get();
        PatternLockView pattern = verify.findViewById(R.id.lock_pattern);
        TextView tip = verify.findViewById(R.id.password_tip);

        // Three cells is below the minimum of four, so the entry is refused with the matching tip
        // text.
        draw(pattern, 0, 1, 2);
        assertFalse(verify.isFinishing());
        assertEquals(verify.getString(R.string.least_draw_four_point), tip.getText().toString());
        // The shake from the refusal must end before the next pattern is taken.
        finishShake(verify);

        draw(pattern, 0, 1, 2, 5, 8);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
    }

    @Test
    public void forgotPasswordShowsTheSavedQuestionAndOnlyTheRightAnswerLeadsToANewPassword() {
        SecurityPreferences.getInstance().setSafePasswordType(1);
        SecurityPreferences.getInstance().setSafePassword("1357");
        Activity setQuestion = Robolectric.buildActivity(QuestionActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ((EditText) setQuestion.findViewById(R.id.secrecy_eridtext_01)).setText("What is your favourite book?");
        ((EditText) setQuestion.findViewById(R.id.secrecy_eridtext_02)).setText("Blue");
        // The question and answer are saved, which finishes the setting screen.
        setQuestion.findViewById(R.id.secrecy_button).performClick();
        assertTrue(setQuestion.isFinishing());

        Activity verify = Robolectric.buildActivity(AppLockVerifyActivity.class).setup().get();
        verify.findViewById(R.id.reset_pwd).performClick();
        // The forgot-password button starts an activity; its intent is captured and used to build
        // the question screen, so the screen opens in the mode verify asked for.
        Intent asked = shadowOf(verify).getNextStartedActivity();
        Activity question = Robolectric.buildActivity(QuestionActivity.class, asked).setup().get();
        TextView shown = question.findViewById(R.id.secrecy_eridtext_01);
        assertTrue(shown.isShown());
        // In that mode the saved question is shown read-only, and the control to choose another
        // question is hidden.
        assertFalse(shown.isFocusable());
        assertEquals("What is your favourite book?", shown.getText().toString());
        assertFalse(question.findViewById(R.id.question_more_img).isShown());

        EditText answer = question.findViewById(R.id.secrecy_eridtext_02);
        answer.setText("Red");
        question.findViewById(R.id.secrecy_button).performClick();
        // A wrong answer keeps the question screen open; only the saved answer finishes it.
        assertFalse(question.isFinishing());
        answer.setText("Blue");
        question.findViewById(R.id.secrecy_button).performClick();
        assertTrue(question.isFinishing());

        // The question screen's result is fed back to verify, which must then start the lock
        // setting screen for a new password.
        shadowOf(verify).receiveResult(asked, shadowOf(question).getResultCode(), null);
        assertEquals(LockSettingActivity.class.getName(),
                shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCountdownRestoredWhileItTicksEndsAtZeroAndTheRightPinThenUnlocks() {
        SecurityPreferences.getInstance().setSafePasswordType(1);
        SecurityPreferences.getInstance().setSafePassword("1357");
        Activity verify = Robolectric.buildActivity(AppLockVerifyActivity.class).setup().get();
        // Five wrong PINs in a row start the countdown this test exercises.
        for (int i = 0; i < 5; i++) {
            typePin(verify, "2468");
        }

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Restoring is called three seconds into the countdown, while it is still ticking, and 40
        // more seconds are taken as enough for it to reach zero.
        CountdownTicker.getInstance().restoreCountdown();
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);

        assertEquals(0, CountdownTicker.getInstance().getRemaining());
        // Once the countdown is over, the right PIN must unlock again.
        typePin(verify, "1357");
        assertTrue(verify.isFinishing());
    }
}
