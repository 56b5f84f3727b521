/*
 * Static reset and checks over SecurityPreferences: a reset writes type 0 and nulls the other
 * three values, and a password or security question counts as set only when its stored string is
 * non-empty.
 */
package app.helper;

import android.text.TextUtils;

public class SecurityUtils {

    public static void resetSafePassword() {
        SecurityPreferences.getInstance().setSafePasswordType(0);
        SecurityPreferences.getInstance().setSafePassword(null);
        SecurityPreferences.getInstance().setSecurityQuestion(null);
        SecurityPreferences.getInstance().setSecurityAnswer(null);
    }

    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getSafePassword());
    }

    public static boolean isSecurityQuestionSet() {
        // Checks the stored answer, not the question text.
        return !TextUtils.isEmpty(SecurityPreferences.getInstance().getSecurityAnswer());
    }
}
