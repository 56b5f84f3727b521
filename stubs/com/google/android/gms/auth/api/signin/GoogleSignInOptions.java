// Stand-in for Google sign-in's options: only the scopes asked for matter to the local account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    private static final Scope PROFILE = new Scope("profile");
    private static final Scope EMAIL = new Scope("email");

    /**
     * Holds only the profile scope; the real DEFAULT_SIGN_IN also asks for the user's ID, as its
     * builder's requestId does.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Arrays.asList(PROFILE));

    private final ArrayList<Scope> scopes;

    private GoogleSignInOptions(java.util.Collection<Scope> scopes) {
        this.scopes = new ArrayList<>(scopes);
    }

    public ArrayList<Scope> getScopes() {
        return new ArrayList<>(scopes);
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
        }

        public Builder requestEmail() {
            scopes.add(EMAIL);
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
