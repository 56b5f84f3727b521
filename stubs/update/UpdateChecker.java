// Stand-in for the app-store update check: there is no update server, so every query answers "no newer version".
package update;

import android.app.Activity;

import app.common.ToastUtils;

import note.reminder.notepad.notebook.R;

public class UpdateChecker {

    public interface UpdateCallback {
        void onResult(UpdateInfo updateInfo);
    }

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void queryUpdate(Activity activity, UpdateCallback callback) {
        callback.onResult(new UpdateInfo(false));
    }

    /**
     * The check the user asked for: says the installed version is the latest.
     */
    public void checkUpdate(Activity activity) {
        ToastUtils.show(activity, R.string.already_latest_version);
    }
}
