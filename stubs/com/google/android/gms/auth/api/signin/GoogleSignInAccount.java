// Stand-in for Google sign-in's account: the one local account of the sign-in stand-in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String displayName, Set<String> scopeUris) {
        this.email = email;
        this.displayName = displayName;
        grantedScopes = new HashSet<>();
        for (String uri : scopeUris) {
            grantedScopes.add(new Scope(uri));
        }
    }

    /**
     * Gives the stored address whatever the options asked for; the real class gives null unless
     * the sign-in options called requestEmail.
     */
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public Set<Scope> getGrantedScopes() {
        return new HashSet<>(grantedScopes);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoogleSignInAccount)) {
            return false;
        }
        GoogleSignInAccount other = (GoogleSignInAccount) o;
        return email.equals(other.email) && grantedScopes.equals(other.grantedScopes);
    }

    @Override
    public int hashCode() {
        return email.hashCode() * 31 + grantedScopes.hashCode();
    }
}
