// Stand-in for the ad SDK's full-screen native ad request: it never shows an ad.
package adshow;

import android.app.Activity;

public class NativeAdListener extends AdShowListener {

    public NativeAdListener(Activity activity) {
        super(activity);
    }

    public NativeAdListener setForceShow(boolean forceShow) {
        return this;
    }
}
