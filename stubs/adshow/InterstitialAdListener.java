// Stand-in for the ad SDK's interstitial request: it never shows an ad.
package adshow;

import android.app.Activity;

public class InterstitialAdListener extends AdShowListener {

    public InterstitialAdListener(Activity activity) {
        super(activity);
    }

    public InterstitialAdListener setThemeColor(int color) {
        return this;
    }

    public InterstitialAdListener setShowLoading(boolean showLoading) {
        return this;
    }
}
