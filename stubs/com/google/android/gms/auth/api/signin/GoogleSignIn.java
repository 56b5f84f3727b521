// Stand-in for Google sign-in: one local account, reported only after it was signed in through
// GoogleSignInClient's sign-in intent (internal.SignInHubActivity) and until signOut.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.LocalAccountStore;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashSet;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        LocalAccountStore store = LocalAccountStore.get(context);
        if (!store.isSignedIn()) {
            return null;
        }
        return new GoogleSignInAccount(LocalAccountStore.EMAIL, LocalAccountStore.DISPLAY_NAME, store.getScopes());
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /**
     * The result of the sign-in intent: the account it signed in, or a failure when the sign-in was left.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Task.forException(new IllegalStateException("Sign-in cancelled"));
        }
        String[] scopes = data.getStringArrayExtra("scopes");
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra("email"),
                data.getStringExtra("display_name"), new HashSet<>(Arrays.asList(scopes))));
    }
}
