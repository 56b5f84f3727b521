package startup;

import android.os.StrictMode;

/**
 * Installs the process's StrictMode policies.
 */
public class StrictModeSetup {

    /**
     * An empty VM policy: nothing is detected, so sharing a file:// Uri with another app does not
     * throw FileUriExposedException.
     */
    public static void apply() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
