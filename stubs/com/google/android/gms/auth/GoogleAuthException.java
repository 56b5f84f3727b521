// Stand-in for Google Play services' auth failure (thrown by the GoogleAuthUtil stand-in when no local account is signed in).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
