/*
 * Builds one shared sign-in client that asks for email and the Drive app-data scope, starts the
 * sign-in flow from an activity and pushes the resulting account, or null, to the sync screen.
 * Apart from the sign-in result, the account is read back from GoogleSignIn through getAccount
 * rather than stored here.
 */
package app.cloudsync;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import app.common.AppCore;
import app.util.DialogHelper;
import dialog.Dialog2;

import net.calrorex.notes.activity.BackupAndSyncActivity;

import note.reminder.notepad.notebook.R;

/**
 * Google sign-in for the sync and backup screen: the account must grant the Drive app-data scope.
 * Results come back to the screen through onActivityResult (request 12121) and
 * updateAccountInfo.
 */
public class GoogleSignInHelper {
    /**
     * Built lazily on first use and shared by every caller for the life of the process.
     */
    private static GoogleSignInClient client;

    private static GoogleSignInClient getClient(Context context) {
        if (client == null) {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(CloudSyncScopes.DRIVE)
                    .build();
            // The application context keeps the cached client from holding on to the activity that
            // first asked for it.
            client = GoogleSignIn.getClient(context.getApplicationContext(), options);
        }
        return client;
    }

    public static void init(BackupAndSyncActivity activity) {
        getClient(activity);
        activity.updateAccountInfo(getAccount());
    }

    /**
     * Null when no account is signed in.
     */
    public static GoogleSignInAccount getAccount() {
        return GoogleSignIn.getLastSignedInAccount(AppCore.getInstance().getContext());
    }

    /**
     * Signed in with the Drive scope granted; an account without it cannot sync.
     */
    public static boolean isSignedIn() {
        // Uses the same scope the client requests, so an account signed in without granting Drive
        // counts as not signed in.
        return GoogleSignIn.hasPermissions(getAccount(), CloudSyncScopes.DRIVE);
    }

    public static void signIn(Activity activity) {
        // The intent comes from the cached client, so the Drive scope is requested here too.
        activity.startActivityForResult(getClient(activity).getSignInIntent(), 12121);
    }

    public static void handleSignInResult(Activity activity, Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // getResult is only read on success, and a failed or cancelled sign-in shows the screen as
        // signed out.
        GoogleSignInAccount account = task.isSuccessful() ? task.getResult() : null;
        updateScreen(activity, account);
    }

    /**
     * Refreshes the account shown when the screen comes back.
     */
    public static void silentSignIn(Activity activity) {
        updateScreen(activity, getAccount());
    }

    /**
     * The signed-in account, with the choice to sign out of it.
     */
    public static void showAccount(final Activity activity) {
        GoogleSignInAccount account = getAccount();
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.google_account);
        builder.message = account == null ? null : account.getEmail();
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveText = activity.getString(R.string.sign_out);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // signOut runs asynchronously, and the screen is set to signed out at once without
                // waiting for it.
                getClient(activity).signOut();
                updateScreen(activity, null);
            }
        };
        Dialog2.show(activity, builder);
    }

    /**
     * Other activities, and a screen that is already finishing, are left untouched, so callers
     * need not check the activity type.
     */
    private static void updateScreen(Activity activity, GoogleSignInAccount account) {
        if (activity instanceof BackupAndSyncActivity && !activity.isFinishing()) {
            ((BackupAndSyncActivity) activity).updateAccountInfo(account);
        }
    }
}
