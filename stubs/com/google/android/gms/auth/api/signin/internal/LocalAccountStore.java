// Part of the Google sign-in stand-in: keeps the one local account's sign-in state (granted scopes and token) in
// the app's preferences, so it lasts across restarts like a real sign-in.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class LocalAccountStore {
    public static final String EMAIL = "local.user@localhost";
    public static final String DISPLAY_NAME = "Local user";

    private final SharedPreferences prefs;

    private LocalAccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gms_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    public static LocalAccountStore get(Context context) {
        return new LocalAccountStore(context);
    }

    public boolean isSignedIn() {
        return prefs.getBoolean("signed_in", false);
    }

    public Set<String> getScopes() {
        return new HashSet<>(prefs.getStringSet("scopes", new HashSet<String>()));
    }

    /**
     * Scopes granted earlier stay granted, as with a real account.
     */
    public void signIn(Set<String> scopes) {
        Set<String> granted = getScopes();
        granted.addAll(scopes);
        prefs.edit().putBoolean("signed_in", true).putStringSet("scopes", granted)
                .putString("token", newToken()).apply();
    }

    public void signOut() {
        prefs.edit().clear().apply();
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public void renewToken(String oldToken) {
        if (oldToken != null && oldToken.equals(getToken())) {
            prefs.edit().putString("token", newToken()).apply();
        }
    }

    private static String newToken() {
        return "local-" + UUID.randomUUID();
    }
}
