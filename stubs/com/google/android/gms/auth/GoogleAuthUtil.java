// Stand-in for Google Play services' token source, as the served GoogleAccountCredential calls it: the one local
// account signed in through the sign-in stand-in gets a local token; any other account gets none.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.LocalAccountStore;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * scope is "oauth2:" and the scope URIs; the token stands for the scopes the account was granted at sign-in.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        LocalAccountStore store = LocalAccountStore.get(context);
        if (!store.isSignedIn() || !LocalAccountStore.EMAIL.equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        return store.getToken();
    }

    /**
     * The client calls this when the server refused the token: a new one is issued.
     */
    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
        LocalAccountStore.get(context).renewToken(token);
    }
}
