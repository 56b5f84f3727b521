package app.cloudsync;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.api.services.drive.Drive;

import org.robolectric.Robolectric;

import app.helper.NotePreferences;
import localdrive.LocalDriveServer;

/**
 * Connects the app to a local Drive server as a user would: the server's root URL in the setting,
 * the account signed in through the sign-in screen, and the Drive client the app makes for it.
 */
public final class LocalDrive {

    private LocalDrive() {
    }

    public static Drive connect(Context context, LocalDriveServer server) {
        NotePreferences.getInstance().setDriveRootUrl(server.getRootUrl());
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(CloudSyncScopes.DRIVE)
                .build();
        Robolectric.buildActivity(SignInHubActivity.class, GoogleSignIn.getClient(context, options).getSignInIntent())
                .create();
        return DriveClient.createDrive(context, GoogleSignIn.getLastSignedInAccount(context));
    }
}
