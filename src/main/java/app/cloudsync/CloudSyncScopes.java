package app.cloudsync;

import com.google.android.gms.common.api.Scope;

/**
 * Sync and Drive backups live in the app's hidden Drive folder, so the app asks only for that.
 */
public class CloudSyncScopes {
    public static final Scope DRIVE = new Scope("https://www.googleapis.com/auth/drive.appdata");
}
