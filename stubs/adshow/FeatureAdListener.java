// Stand-in for the ad SDK's counted interstitial (shown every n-th use): it never shows an ad.
package adshow;

import android.app.Activity;

public class FeatureAdListener extends AdShowListener {

    public FeatureAdListener(Activity activity, String feature) {
        super(activity);
    }

    public FeatureAdListener setStartCount(int count) {
        return this;
    }

    public FeatureAdListener setIntervalCount(int count) {
        return this;
    }
}
