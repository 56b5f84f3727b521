// Stand-in for Google sign-in's client: its sign-in intent opens the stand-in sign-in screen for the local account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.LocalAccountStore;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(context, SignInHubActivity.class)
                .putExtra("scopes", scopes.toArray(new String[0]));
    }

    /**
     * Returns a task already complete; the real client's task completes later, after Google Play
     * services signs the user out.
     */
    public Task<Void> signOut() {
        LocalAccountStore.get(context).signOut();
        return Task.forResult(null);
    }
}
