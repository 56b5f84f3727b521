// Stand-in for the ad-consent SDK: no consent form exists, so every request reports failure.
package consent;

import android.app.Activity;

public class ConsentHelper {
    public static final int STATUS_FAILED = -1;

    public static void requestConsent(Activity activity, ConsentOptions options) {
        if (options.enabled && options.listener != null) {
            options.listener.onResult(STATUS_FAILED);
        }
    }
}
