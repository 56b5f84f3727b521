// Stand-in for Google sign-in's sign-in screen: there is one local account, so it is chosen at once; the screen
// grants it the scopes asked for and returns it to the caller.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] asked = getIntent().getStringArrayExtra("scopes");
        LocalAccountStore store = LocalAccountStore.get(this);
        store.signIn(new HashSet<>(Arrays.asList(asked == null ? new String[0] : asked)));
        Set<String> granted = store.getScopes();
        setResult(RESULT_OK, new Intent()
                .putExtra("email", LocalAccountStore.EMAIL)
                .putExtra("display_name", LocalAccountStore.DISPLAY_NAME)
                .putExtra("scopes", granted.toArray(new String[0])));
        finish();
    }
}
