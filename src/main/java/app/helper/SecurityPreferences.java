/*
 * Singleton that keeps the safe-password settings in the app's default SharedPreferences, supplied
 * through a PreferencesProvider, instead of in a named store. It holds the password type, the
 * password, the security question and the answer, each read with a default of 0 or null.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import preference.BasePreferences;
import preference.PreferencesProvider;

public class SecurityPreferences extends BasePreferences {
    /**
     * Volatile for the same double-checked locking that getInstance uses.
     */
    private static volatile SecurityPreferences instance;

    public SecurityPreferences() {
        // The provider gives BasePreferences the default shared preferences of whatever context it
        // receives.
        super(new PreferencesProvider() {
            @Override
            public SharedPreferences getSharedPreferences(Context context) {
                return PreferenceManager.getDefaultSharedPreferences(context);
            }
        });
    }

    public static SecurityPreferences getInstance() {
        if (instance == null) {
            synchronized (SecurityPreferences.class) {
                if (instance == null) {
                    instance = new SecurityPreferences();
                }
            }
        }
        return instance;
    }

    public int getSafePasswordType() {
        // 0 is both the default when unset and the value written by
        // SecurityUtils.resetSafePassword.
        return getInt("key_safe_password_type", 0);
    }

    public void setSafePasswordType(int type) {
        putInt("key_safe_password_type", type);
    }
    public String getSafePassword() {
        return getString("key_safe_password", null);
    }

    public void setSafePassword(String password) {
        putString("key_safe_password", password);
    }

    public String getSecurityQuestion() {
        return getString("key_security_question", null);
    }

    public void setSecurityQuestion(String question) {
        putString("key_security_question", question);
    }

    public String getSecurityAnswer() {
        return getString("key_security_answer", null);
    }

    public void setSecurityAnswer(String answer) {
        putString("key_security_answer", answer);
    }

}
